package com.cyderia.app.util;

/**
 * 统计事件编号
 */
public class UMUtil {
	
	/*** 以下是首页 ***/
	//首页头条
	public static String HOMEPAGE_TOPPIC="A001";
	//首页搜索
	public static String HOMEPAGE_SEARCH="A002";
    //选择配送
	public static String HOMEPAGE_ADDRESS="A003";
	//完整分类查看
	public static String HOMEPAGE_ALLCATEGORY="A004";
	//首页原产地直供
	public static String HOMEPAGE_ORIGINSUPPLY="A005";
	//全球美食抢鲜购
	public static String HOMEPAGE_GLOBALFOOD="A006";
	//摇一摇
	public static String HOMEPAGE_SHAKE="A007";
	//限时折扣
	public static String HOMEPAGE_LIMITTIME="A008";
	//小编推荐
	public static String HOMEPAGE_RECOMMEND="A009";
	//品牌馆挑选
	public static String HOMEPAGE_CHOOSEBES="A010";
	/*** 以下是原产地直供 ***/
	//顶部大图
	public static String ORIGINSUPPLY_TOPPIC="B001";
	//左图
	public static String ORIGINSUPPLY_LEFTPIC="B002";
	//右图
	public static String ORIGINSUPPLY_RIGHTPIC="B003";
	/*** 以下是商品列表 ***/
	//商品详情
	public static String PRODUCTLIST_TO_DETAIL="D001";
	//加入购物车
	public static String PRODUCTLIST_TO_SHOPCART="D002";
	/*** 以下是商品详情 ***/
	//直接购买
	public static String PRODUCTDETAIL_TOBUY="E001";
	//加入购物车
	public static String PRODUCTDETAIL_ADDTOSHOPCART="E002";
	//收藏
	public static String PRODUCTDETAIL_COLLECT="E006";
	//微信分享
	public static String PRODUCTDETAIL_SHARE_WEIXIN="E007";
	//微博分享
	public static String PRODUCTDETAIL_SHARE_WEIBO="E008";
	//选择配送地址
	public static String PRODUCTDETAIL_CHOOSEADDRESS="E009";
	//腾讯微博
	public static String PRODUCTDETAIL_SHARE_TENCENTWEIBO = "E011";
	/*** 以下是购物车 ***/
	//去结算
	public static String SHOPPINGCART_SETTLEMENT="F001";
	//配送费说明
	public static String SHOPPINGCART_TRANSFEESINSTRUCTION="F002";
	/*** 以下是结算 ***/
	//提交订单
	public static String SETTLEMENT_ORDERSUBMIT="G_001";
	//修改收货信息
	public static String SETTLEMENT_RECEIVERINFO="G_002";
	/*** 以下是分类 ***/
	//生鲜园
	public static String CATEGORY_FRESH="H_001";
	//名酒厂
	public static String CATEGORY_WINE="H_002";
	//零食街
	public static String CATEGORY_SNACKFOOD="H_003";
    //饼干糕点
	public static String CATEGORY_COOKIES="H_004";
	//营养冲饮
	public static String CATEGORY_PUNCHING="H_005";
	//米面粮油
	public static String CATEGORY_GRAINOIL="H_006";
	//母婴专区
	public static String CATEGORY_MOTHERBABY="H_007";
	//保健滋补
	public static String CATEGORY_HEALTHYCARE="H_008";
	//民生费率
	public static String CATEGORY_FOODEXPENSES="H_009";
	/*** 以下是我是民生（包括订单列表） ***/
	//我的订单待支付
	public static String MYBEST_WAITFORPAY="I_001";
	//我的订单待收货
	public static String MYBEST_WAITFORRECEIVE="I_002";
	//我的订单所有订单
	public static String MYBEST_ALLORDER="I_003";
	//我的地址
	public static String MYBEST_ADDRESSMANAGE="I_004";
	//我的优惠券
	public static String MYBEST_COUPONS="I_005";
	//我的购物卡
	public static String MYBEST_GIFTCARD="I_006";
	//我的评论
	public static String MYBEST_COMMENT="I_007";
	//我的浏览记录
	public static String MYBEST_BROSEHISTORY="I_008";
	//我的收藏
	public static String MYBEST_COLLECT="I_009";
	//猜你喜欢
	public static String MYBEST_GUESSYOULIKE="I_010";
	//我的消息
	public static String MYBEST_MESSAGE="I_011";
	//设置
	public static String MYBEST_SETTING="I_012";
	
	
	//数量加1
	public static String SETTLEMENT_COUNT="J001";
	//支付
	public static String SETTLEMENT_PAY="J002";
	//完成支付
	public static String SETTLEMENT_ORDERCOMPLETE="J003";
	//搜索页面的搜索按钮
	public static String SERACH_SEARCHBUTTON="K001";
	//首页导航栏
	public static String NAVIBAR_HOMEPAGE="L001";
	//分类导航栏
	public static String NAVIBAR_CATEGORY="L002";
	//搜索导航栏
	public static String NAVIBAR_SEARCH="L003";
	//购物车导航栏
	public static String NAVIBAR_SHOPCART="L004";
	//我是民生导航栏
	public static String NAVIBAR_MYSFBEST="L005";
	
	//首页（导航菜单）
	public static String NAVIMENU_HOMEPAGE="M001";
	//分类（导航菜单）
	public static String NAVIMENU_CATEGORY="M002";
	//搜索（导航菜单）
	public static String NAVIMENU_SEARCH="M003";
	//购物车（导航菜单）
	public static String NAVIMENU_SHOPCART="M004";
	//我是民生（导航菜单）
	public static String NAVIMENU_MYSFBEST="M005";
	
	
	//扫描
	public static String HOMEPAGE_SCANNING="A031";
	
	//筛选按钮（商品列表）
	public static String PRODUCTLIST_SCREENING="D003";
	//获取更多（商品列表）
	public static String PRODUCTLIST_NAVIMENU="D004";
	//滑动返回（商品列表）
	public static String PRODUCTLIST_SLIDINGRETURN="D005";
	//切换grideView（商品列表）
	public static String PRODUCTLIST_GRIDVIEW="D007";
	//切换listView（商品列表）
	public static String PRODUCTLIST_LISTVIEW="D008";
	//购物车（商品列表）
	public static String PRODUCTLIST_SHOPCART="D009";
	//热销排序（商品列表）
	public static String PRODUCTLIST_HOTSORT="D010";
	//价格升序（商品列表）
	public static String PRODUCTLIST_PRICEACE="D011";
	//价格降序（商品列表）
	public static String PRODUCTLIST_PRICEDESC="D012";
	//推荐排序（商品列表）
	public static String PRODUCTLIST_RECOMMENDSORT="D013";
	//新品排序（商品列表）
	public static String PRODUCTLIST_NEWSORT="D014";
	
	//滑动返回（商品详情）
	public static String PRODUCTDETAIL_SLIDINGRETURN="D006";
	//获取更多（商品详情）
	public static String PRODUCTDETAIL_NAVIMENU="E010";
	//购买数量（商品详情）
	public static String PRODUCTDETAIL_BUYNUM="E011";
	//选择子商品（商品详情）
	public static String PRODUCTDETAIL_CHILDGOODS="E012";
	//看详情按钮（商品详情）
	public static String PRODUCTDETAIL_NM="E013";
	//查看更多优惠（商品详情）
	public static String PRODUCTDETAIL_FAVORABLESUIT="E014";
	//推荐搭配（商品详情）
	public static String PRODUCTDETAIL_RECOMMENDCOMBINATION="E015";
	//详细描述（商品详情）
	public static String PRODUCTDETAIL_DESCRIBE="E016";
	//查看所有评论（商品详情）
	public static String PRODUCTDETAIL_COMMENT="E017";
	//品牌推荐（商品详情）
	public static String PRODUCTDETAIL_BRANDRECOMMEND="E018";
	//分类推荐（商品详情）
	public static String PRODUCTDETAIL_CLASSRECOMMEND="E019";
	//去购物车（商品详情）
	public static String PRODUCTDETAIL_TOSHOPCART="E020";
	//微信朋友圈分享
	public static String PRODUCTDETAIL_SHARE_WEIXINMOMENTS="E021";
	//腾讯QQ空间分享
	public static String PRODUCTDETAIL_SHARE_QQSPACE="E022";
	
	//写评论（用户评论）
	public static String USERCOMMENT_WRITECOMMENT="N001";
	
	//收货地址选择（购物车）
	public static String SHOPPINGCART_RECEIVEPLACE="F003";
    //登录（购物车）
	public static String SHOPPINGCART_LOGIN="F004";
    //编辑（购物车）
	public static String SHOPPINGCART_EDIT="F005";
    //全选（购物车）
	public static String SHOPPINGCART_ALLCHOOSE="F006";
    //编辑状态下修改数量（购物车）
	public static String SHOPPINGCART_EDITNUM="F007";
    //正常状态下选择
	public static String SHOPPINGCART_CHOOSE="F008";
    //正常状态下加减（购物车）
	public static String SHOPPINGCART_PLUSMINUSENUM="F009";
    //购物车移入收藏
	public static String SHOPPINGCART_COLLECT="F010";
    //单个删除
	public static String SHOPPINGCART_DELETE="F011";
    //编辑状态全选删除
	public static String SHOPPINGCART_MULTIPLEDELETE="F012";
	
	//选择优惠券（结算）
	public static String SETTLEMENT_COUPON="G_003";
	//选择购物卡（结算）
	public static String SETTLEMENT_SFCARD="G_004";
	//选择货到付款（结算）
	public static String SETTLEMENT_RECEIVEPAY="G_005";
	//选择在线支付（结算）
	public static String SETTLEMENT_ONLINEPAY="G_006";
	//使用账户余额（结算）
	public static String SETTLEMENT_ACCOUNTBALANCE="G_007";
	//点击土豪折扣（结算）
	public static String SETTLEMENT_YXDDISCOUNT="G_008";
	//发票（结算）
	public static String SETTLEMENT_INVOICE="G_009";
	//修改配送时间（结算）
	public static String SETTLEMENT_DISPATCHINGTIME="G_010";
	
	//查看订单（订单提交成功）
	public static String COMMITSUCCESS_CHECKORDER="J004";
	//选择货到付款（订单提交成功）
	public static String COMMITSUCCESS_RECEIVEPAY="J005";
	//选择在线支付（订单提交成功）
	public static String COMMITSUCCESS_ONLINEPAY="J006";
	
	//取消订单（订单详情）
	public static String ORDERDETAIL_CANCLE="Q001";
	//支付（订单详情）
	public static String ORDERDETAIL_PAY="Q002";
	
	//订单列表支付
	public static String ORDERLIST_PAY="R001";
	//订单列表跟踪订单
	public static String ORDERLIST_FOLLOW="R002";
	
	
	
	
	//清除缓存
	public static String SETTING_CLEARCACHE="S001";
	//帮助中心
	public static String SETTING_HELPCENTER="S002";
	//意见反馈
	public static String SETTING_FEEDBACK="S003";
	//注销
	public static String SETTING_LOGOFF="S004";
}
