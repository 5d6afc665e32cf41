/*
 * Checks popups that are built directly on a bare Activity. Each test constructs one and shows it
 * with showPopupWindow, then clicks views found through the popup's own findViewById. It then
 * checks whether the popup is still showing, what is on the clipboard or which activity was
 * started next.
 */
package com.evbetor.rzp.ui.popup;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popups that no screen shows yet open and work when a caller shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class SparePopupsTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestServer.start();
        // A plain Activity is the host for every popup, with no app screen behind it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theSharePopupCopiesTheLink() {
        // The link is the third constructor argument, and the copy tap must put exactly that text
        // on the clipboard and close the popup.
        SharePopup popup = new SharePopup(activity, "方案", "http://127.0.0.1/plan?id=1", "");
        popup.showPopupWindow();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.tv_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/plan?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void theGiftPopupClosesOnATap() {
        GiftPopup popup = new GiftPopup(activity);
        popup.showPopupWindow();
        popup.findViewById(R.id.iv_img).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void theSampleListOpensTheGoodsDetails() {
        RoomListPopup popup = new RoomListPopup(activity);
        popup.showPopupWindow();
        RecyclerView list = popup.findViewById(R.id.rv_list);
        // Five rows are expected from the popup alone, with no data handed to it.
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 0 opens the goods details, checked through the host's next started activity.
        TestServer.row(list, 0).performClick();
        assertEquals(CommodityDetailsActity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMembersLoginPopupShowsItsOwnPrompt() {
        // The one-argument constructor shows "请先登录". Passing true must give a prompt that is
        // neither empty nor that text.
        assertEquals("请先登录", TestServer.text(new LoginPopup(activity).findViewById(R.id.tv_content)));
        String prompt = TestServer.text(new LoginPopup(activity, true).findViewById(R.id.tv_content));
        assertFalse(prompt.isEmpty() || prompt.equals("请先登录"));
    }
}
