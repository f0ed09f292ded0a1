/*
 * Models the weather reply as a tree. The top level holds an error number, a status text, a date
 * and a list of Result. Each Result names a city and holds a list of WeatherData, one entry per
 * day, with date, weather, wind and temperature all kept as text. Every level is Serializable with
 * its own toString, so printing the top object prints every city and every day.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the Baidu weather service (telematics/v3/weather, output=json).
 */
public class WeatherInfor implements Serializable {

	private static final long serialVersionUID = 1L;
	private int error;
	private String status;
	private String date;
	/**
	 * results is a list, so one reply can carry more than one city. Code that reads only the first
	 * entry must check that the list is non-null and non-empty.
	 */
	private List<Result> results;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Result> getResults() {
		return results;
	}

	public void setResults(List<Result> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "WeatherInfor [error=" + error + ", status=" + status + ", date=" + date
				+ ", results=" + results + "]";
	}

	public static class Result implements Serializable {

		private static final long serialVersionUID = 1L;
		private String currentCity;
		private List<WeatherData> weather_data;

		public String getCurrentCity() {
			return currentCity;
		}

		public void setCurrentCity(String currentCity) {
			this.currentCity = currentCity;
		}

		public List<WeatherData> getWeather_data() {
			return weather_data;
		}

		public void setWeather_data(List<WeatherData> weather_data) {
			this.weather_data = weather_data;
		}

		@Override
		public String toString() {
			return "Result [currentCity=" + currentCity + ", weather_data=" + weather_data + "]";
		}

		public static class WeatherData implements Serializable {

			private static final long serialVersionUID = 1L;
			private String date;
			private String weather;
			private String wind;
			/**
			 * Every WeatherData value is a String. Comparing or summing temperatures therefore
			 * needs parsing, which can fail on text that is not a bare number.
			 */
			private String temperature;

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getWeather() {
				return weather;
			}

			public void setWeather(String weather) {
				this.weather = weather;
			}

			public String getWind() {
				return wind;
			}

			public void setWind(String wind) {
				this.wind = wind;
			}

			public String getTemperature() {
				return temperature;
			}

			public void setTemperature(String temperature) {
				this.temperature = temperature;
			}

			@Override
			public String toString() {
				return "WeatherData [date=" + date + ", weather=" + weather + ", wind=" + wind
						+ ", temperature=" + temperature + "]";
			}
		}
	}
}
