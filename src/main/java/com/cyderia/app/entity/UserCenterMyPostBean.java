package com.cyderia.app.entity;

/**
 * 我的帖子--我的评论
 *
 */
public class UserCenterMyPostBean {
}
