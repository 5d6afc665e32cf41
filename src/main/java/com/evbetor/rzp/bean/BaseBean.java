package com.evbetor.rzp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The fields every answer of the server holds beside its payload: the success flag, the error, the
 * paging, and the order counts of the user centre. Paging: initPage starts at page 1, getAutoPage
 * moves to the next page once the last load has completed and gives its number, and
 * setLoadMoreComplete(false) keeps that page for a retry.
 */
public class BaseBean implements Serializable {
    public static final int PAGE_SIZE = 10;

    private boolean success;
    private String errorMsg;
    private List<ErrInfoListBean> errInfoList;
    private int pageSize = PAGE_SIZE;
    private int notPayNum;
    private int nosendNum;
    private int norcvNum;
    private int successNum;
    private int page = 1;
    private boolean loadMoreComplete = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<ErrInfoListBean> getErrInfoList() {
        return errInfoList;
    }

    public void setErrInfoList(List<ErrInfoListBean> errInfoList) {
        this.errInfoList = errInfoList;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void initPage() {
        page = 1;
        loadMoreComplete = true;
    }

    public int getAutoPage() {
        if (loadMoreComplete) {
            page++;
            loadMoreComplete = false;
        }
        return page;
    }

    public void setLoadMoreComplete(boolean loadMoreComplete) {
        this.loadMoreComplete = loadMoreComplete;
    }

    public int getNotPayNum() {
        return notPayNum;
    }

    public void setNotPayNum(int notPayNum) {
        this.notPayNum = notPayNum;
    }

    public int getNosendNum() {
        return nosendNum;
    }

    public void setNosendNum(int nosendNum) {
        this.nosendNum = nosendNum;
    }

    public int getNorcvNum() {
        return norcvNum;
    }

    public void setNorcvNum(int norcvNum) {
        this.norcvNum = norcvNum;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public static class ErrInfoListBean implements Serializable {
        private String errorCode;
        private String errorDesc;

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorDesc() {
            return errorDesc;
        }

        public void setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
        }
    }
}
