// Stand-in for the af-pay WeChat Pay helper (cn.ieclipse.pay.wxpay), a billing service that can't be
// had here: every payment answers unpaid, through onPayFailure.
package cn.ieclipse.pay.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public final class Wxpay {
    public static boolean DEBUG;
    private static Wxpay sInstance;
    private PayListener mPayListener;

    public static final class Config {
        public static String app_id;
        public static boolean checkSignature;

        private Config() {
        }
    }

    public interface PayListener {
        void onPaySuccess(BaseResp resp);

        void onPayCanceled(BaseResp resp);

        void onPayFailure(BaseResp resp);
    }

    private Wxpay() {
    }

    public static Wxpay init(Context context, String appId, boolean checkSignature) {
        Config.app_id = appId;
        Config.checkSignature = checkSignature;
        return getInstance(context);
    }

    public static synchronized Wxpay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Wxpay();
        }
        return sInstance;
    }

    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }

    /**
     * The request is ignored and never sent to WeChat, unlike the real helper, which hands it to
     * the WeChat app; the listener set at call time hears the failure once the main looper runs.
     */
    public void pay(PayReq req) {
        final BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return PayReq.TYPE;
            }
        };
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        resp.errStr = "unpaid";
        final PayListener listener = mPayListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayFailure(resp);
                }
            }
        });
    }
}
