/*
 * Turns an integer order status code into a status label and into the text for the order's action
 * button; the two methods use the same code set.
 */
package com.cyderia.app.module.order;

public class OrderUtil {
	
	/**
	 * Codes 1 and 2 share one label. Any code not in the switch returns the initial default, the
	 * same label as code 4.
	 */
	public static String getOrderStatusNameByOrderId(int orderId){
		String orderStatusStr = "未支付";
        switch (orderId) {
        case 4:
            orderStatusStr = "未支付";
            break;
        case 0:
            orderStatusStr = "待商家确认";
            break;
        case 1:
        case 2:
            orderStatusStr = "服务进行中";
            break;
        case 3:
            orderStatusStr = "服务完成";
            break;
        case 5:
            orderStatusStr = "已取消";
            break;
        }
        return orderStatusStr;
    }
	
	/**
	 * Codes 0 and 5 give an empty string. Codes not in the switch return the initial default,
	 * which differs from code 4's button text.
	 */
	public static String getOrderBtnNameByOrderId(int orderId){
		String orderStatusStr = "未支付";
        switch (orderId) {
        case 4:
        	orderStatusStr = "去支付";
            break;
        case 0:
            orderStatusStr = "";
            break;
        case 1:
        case 2:
        	orderStatusStr = "确认服务";
            break;
        case 3:
        	orderStatusStr = "服务反馈";
            break;
        case 5:
        	orderStatusStr = "";
            break;
        }
        return orderStatusStr;
    }
	
	
}
