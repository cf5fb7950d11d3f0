package cn.zenrerio.padbotlib.domain;

import java.io.Serializable;

/**
 * A custom info entry of the login info. Serializable because LastLoginInfo is.
 */
public class CustomInfoVo implements Serializable {
}
