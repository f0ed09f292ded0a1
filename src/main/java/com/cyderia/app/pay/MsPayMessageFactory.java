/*
 * Turns request beans into XML strings and response XML back into message objects with XStream.
 * One singleton holds a single request header, built from MsPayConfig constants, and each of the
 * three create methods attaches that same header to its body before serializing under a "message"
 * root. Each convert method builds a fresh XStream, limits which classes it may rebuild, and
 * returns null instead of throwing when parsing fails.
 */
package com.cyderia.app.pay;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class  MsPayMessageFactory {

	/**
	 * Shared by every request built afterwards; because the factory is a singleton, setHead
	 * changes the header for all callers.
	 */
	private PublicHeadBean head = createPublicHeadBean();
	
	public PublicHeadBean getHead() {
		return head;
	}

	public void setHead(PublicHeadBean head) {
		this.head = head;
	}
	
	private static MsPayMessageFactory mMessageFactory;
	
	private MsPayMessageFactory() {
	}
	
	/**
	 * 获得唯一实例
	 * 
	 * @return
	 */
	public static synchronized MsPayMessageFactory getInstance() {
		// Synchronized so that concurrent first calls still create only one instance.
		if (mMessageFactory == null) {
			mMessageFactory = new MsPayMessageFactory();
		}
		return mMessageFactory;
	}
	
	/**
	 * 手机认证请求报文
	 * 
	 * @return
	 */
	public String createPhoneAuthRequstMessage(
			PhoneAuthRequestMessage.PhoneAuthRequestBean body) {
		StringWriter sw = new StringWriter();
		// The declaration is written first and toXML then appends to the same writer, since
		// XStream does not write an XML declaration itself.
		sw.append(XML_HEAD);
		
		PhoneAuthRequestMessage message = new PhoneAuthRequestMessage();
		message.setHead(head);
		message.setBody(body);
		
		XStream xStream = createXStream();
		// Without this alias the root element would be named after the fully qualified class.
		xStream.alias("message", PhoneAuthRequestMessage.class);
		xStream.toXML(message, sw);
		
		return sw.toString();
	}
	
	/**
	 * 消费请求报文
	 * 
	 * @param body
	 * @return
	 */
	public String createConsumerSaleRequestMessage(
			ConsumerSaleRequestMessage.ConsumerSaleRequestBean body) {
		StringWriter sw = new StringWriter();
		sw.append(XML_HEAD);
		
		ConsumerSaleRequestMessage message = new ConsumerSaleRequestMessage();
		message.setHead(head);
		message.setBody(body);
		
		XStream xStream = createXStream();
		xStream.alias("message", ConsumerSaleRequestMessage.class);
		xStream.toXML(message, sw);
		
		return sw.toString();
	}
	
	/**
	 * 卡信息查询请求报文
	 * 
	 * @param body
	 * @return
	 */
	public String createCustomCardInfoRequestMessage(
			CustomCardInfoRequestMessage.CustomCardInfoRequestBean body) {
		StringWriter sw = new StringWriter();
		sw.append(XML_HEAD);
		
		CustomCardInfoRequestMessage message = new CustomCardInfoRequestMessage();
		message.setHead(head);
		message.setBody(body);
		
		XStream xStream = createXStream();
		xStream.alias("message", CustomCardInfoRequestMessage.class);
		// Serialized to a string first, unlike the other two requests, so that whitespace can be
		// stripped before the declaration is added.
		String xmlStr = xStream.toXML(message);
		// 去除所有空白字符
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
		Matcher m = p.matcher(xmlStr);
		xmlStr = m.replaceAll("");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+xmlStr;
	}
	
	/**
	 * 手机认证相应报文
	 * @param xmlStr
	 * @return
	 */
	public PhoneAuthResponseMessage convertPhoneAuthResponseMessage(String xmlStr) {
		XStream xStream = createXStream();
		PhoneAuthResponseMessage message = null;
		try {
			xStream.alias("message", PhoneAuthResponseMessage.class);
			// Applied before fromXML so the type whitelist governs this parse.
			allowResponseTypes(xStream);
			message = (PhoneAuthResponseMessage) xStream.fromXML(xmlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * 消费相应报文
	 * @param xmlStr
	 * @return
	 */
	public ConsumerSaleResponseMessage convertConsumerSaleResponseMessage(String xmlStr) {
		XStream xStream = createXStream();
		ConsumerSaleResponseMessage message = null;
		try {
			xStream.alias("message", ConsumerSaleResponseMessage.class);
			allowResponseTypes(xStream);
			message = (ConsumerSaleResponseMessage) xStream.fromXML(xmlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * 卡信息查询
	 * @param xmlStr
	 * @return
	 */
	public CustomCardInfoResponseMessage convertCustomCardInfoResponseMessage(String xmlStr) {
		XStream xStream = createXStream();
		CustomCardInfoResponseMessage message = null;
		try {
			xStream.alias("message", CustomCardInfoResponseMessage.class);
			// Maps each "cardInfo" element to the CardInfo class so the list of cards can be
			// rebuilt.
			xStream.alias("cardInfo", CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo.class);
			allowResponseTypes(xStream);
			message = (CustomCardInfoResponseMessage) xStream.fromXML(xmlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * 构建请求头
	 * 
	 * @return
	 */
	private PublicHeadBean createPublicHeadBean() {
		PublicHeadBean mRequestHeadBean = new PublicHeadBean();
		mRequestHeadBean.setVersion(MsPayConfig.VERSION);
		mRequestHeadBean.setMsgType(MsPayConfig.MSG_TYPE_REQUEST);
		mRequestHeadBean.setChanId(MsPayConfig.CHAN_ID);
		mRequestHeadBean.setMerchantNo(MsPayConfig.MERCHANT_NO);
		return mRequestHeadBean;
	}
	
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/**
	 * 限定响应报文可还原的类型
	 * 
	 * @param xStream
	 */
	private static void allowResponseTypes(XStream xStream) {
		// NONE first clears all permissions; then only null, primitives, the listed String and
		// collection types, and classes under com.cyderia.app.pay or its subpackages may be
		// rebuilt, and any other type makes fromXML throw.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { String.class, ArrayList.class, LinkedList.class,
				HashMap.class, LinkedHashMap.class, HashSet.class });
		xStream.allowTypesByWildcard(new String[] { "com.cyderia.app.pay.**" });
	}
	
	/**
	 * Returns null if XStream construction throws.
	 */
	public XStream createXStream() {
		XStream xStream = null;
		try {
			xStream = new XStream(new DomDriver());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xStream;
	}

}
