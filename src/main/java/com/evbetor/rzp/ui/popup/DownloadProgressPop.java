/*
 * Modal popup that shows download progress: a progress bar plus two text lines, one for a message
 * and one for the total size. The owner sets the maximum and then pushes progress values and texts
 * through the setters while the popup is open.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetor.rzp.R;

import razerdp.basepopup.BasePopupWindow;

public class DownloadProgressPop extends BasePopupWindow {
    private ProgressBar pb;
    private TextView tv_proess;
    private TextView tv_size;

    public DownloadProgressPop(Context context)
    {
        super(context);
        // Touching outside does not close it; only code that calls dismiss does.
        setAllowDismissWhenTouchOutside(false);

        pb = (ProgressBar) findViewById(R.id.preview_progressBar);
        tv_proess = (TextView) findViewById(R.id.tv_proess);
        tv_size = (TextView) findViewById(R.id.tv_size);



    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.download_progress_pop);
    }

    /**
     * Each setter checks its view for null and does nothing when it is missing, so the setters can
     * be called at any time after construction.
     */
    public void setCurrentPress(int progress) {
        if (pb != null) {
            pb.setProgress(progress);
        }
    }

    public void setMaxs(int max)
    {
        if (pb != null) {
            pb.setMax(max);
        }
    }
    public void setMessage(CharSequence message) {
        if (tv_proess != null) {
            tv_proess.setText(message);
        }
    }
    public void setTotalSize(CharSequence message){
        if (tv_size != null) {
            tv_size.setText(message);
        }
    }
}
