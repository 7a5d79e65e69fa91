package com.renvatec.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * TLV消息类
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface TlvMsg {
    /* 消息模块代号*/
    int moduleId();

    /* 消息编码 */
    int msgCode();
}
