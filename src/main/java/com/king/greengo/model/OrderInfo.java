package com.king.greengo.model;

//服务端返回的订单信息
public class OrderInfo {

}
