/*
 * Base callback whose methods all do nothing; subclasses override the ones they need.
 */
package com.velrerel.https;

public class LoadDatahandler {
    public void onStart() {
    }
    public void onSuccess(String datas) {

    }
    public void onLoadCaches(String datas) {
    }

    public void onFailure(String ercode, String msg) {

    }

    public void onFinish() {

    }


}
