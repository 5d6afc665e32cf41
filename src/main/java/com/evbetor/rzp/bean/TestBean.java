package com.evbetor.rzp.bean;

/**
 * A placeholder row for the sample lists of RoomListPopup and ProductListPopup.
 */
public class TestBean {
}
