package com.evbetor.rzp.bean;

import java.io.Serializable;

/**
 * Base of the goods records in GoodDetailBean.
 */
public class BaseInfo implements Serializable {
}
