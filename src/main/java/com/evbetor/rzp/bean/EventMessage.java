package com.evbetor.rzp.bean;

/**
 * An EventBus message: a key that names the event and the value it carries.
 */
public class EventMessage<T> {
    private String key;
    private T value;

    public EventMessage(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
