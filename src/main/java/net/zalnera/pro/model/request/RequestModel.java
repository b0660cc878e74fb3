package net.zalnera.pro.model.request;

public class RequestModel {
}
