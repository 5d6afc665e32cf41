package com.evbetor.rzp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideReset;
import com.evbetor.rzp.bean.User;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as each test starts it: what the previous test's app left in statics (Glide, the
 * EventBus and its subscribers, the signed-in user) is let go.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        if (Glide.isSetup()) {
            GlideReset.tearDown();
        }
        super.onCreate();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        User.logout();
    }
}
