/*
 * Runs two background jobs on a process-wide singleton built over ActCls: one initializes GarnoNix
 * and reports success to a caller's Handler, the other downloads the channel list, saves it to a
 * file, parses it and notifies registered listeners. Both go through the inherited submitTask, and
 * their Futures are kept so a new request or onStop can cancel them first. The scanChalListF flag
 * lets only one list scan start at a time.
 */
package com.selvarel;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvarel.parsers.ChalListParser;
import com.garnonix.db.GarnoNix;
import com.rendara.cls.ActCls;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Future;

public class ExActCls extends ActCls{
    private static final String TAG = "ExActCls";
    /**
     * volatile so a thread that sees ins non-null outside the lock also sees a fully constructed
     * object.
     */
    private static volatile ExActCls ins;
    private Future<?> initAppTask, scanChalListTask;
    private boolean scanChalListF = false;
    public int chalTotalNum;
    private static class InitAppTask implements Runnable{
        private Context context;
        private Handler handler;
        private ExActCls hostCls;
        public InitAppTask(ExActCls hostCls, Context context, Handler handler){
            this.hostCls = hostCls;
            this.handler = handler;
            this.context = context;
        }
        /**
         * Drops the context, handler and host references so a finished or cancelled task holds
         * none of them; called both from run's finally block and from stopInitApp.
         */
        public void release(){
            this.handler = null;
            this.context = null;
            this.hostCls = null;
        }
        @Override
        public void run() {
            try{
                GarnoNix.Ins().init(this.context, true, false);
                if(GarnoNix.Ins().isInited() && this.handler != null){
                    // Tell the handler that the translator has finished initializing
                    this.handler.sendEmptyMessage(3);
                }
                Thread.sleep(1L);
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                this.release();
            }
        }
    }
    private static class ScanChalListTask implements Runnable{
        /**
         * Held weakly so a queued scan does not keep the host alive; if it has been collected by
         * the time run starts, the task does nothing.
         */
        private final WeakReference<ExActCls> ref;
        public ScanChalListTask(ExActCls hostCls){
            this.ref = new WeakReference<>(hostCls);
        }
        @Override
        public void run() {
            ExActCls hostCls = this.ref.get();
            if(hostCls == null)return;
            try{
                String ret = OKHttpUtils.getIns().getUrlStr("http://live.service.example:26789/list/app/cr.json", hostCls.reqInnerHeaders(AppMain.getAppCtx(), true));
                MLog.d(TAG, String.format("ScanChalListTask valStr = %s", ret));
                // An empty or null response skips saving and parsing, but the listeners below are
                // still notified.
                if(!TextUtils.isEmpty(ret)){
                    Utils.saveDataToSD(AppMain.getAppCtx(), "cr_live_datas.json", ret);
                    ChalListParser parser = new ChalListParser(hostCls);
                    parser.parse(ret);
                    parser.release();
                }
                List<OnActListener> listeners = hostCls.getActListeners();
                int listenersNum = hostCls.getActListenerNum();
                for(int i=0; i<listenersNum; i++){
                    listeners.get(i).onGetDataOver();
                }
            }finally {
                // Cleared however the run ends, so a later scanChalList can fetch again.
                hostCls.scanChalListF = false;
            }
        }
    }
    /**
     * Double-checked lazy creation.
     */
    public static ExActCls Ins(){
        if(ins == null){
            synchronized (ExActCls.class){
                if(ins == null){
                    ins = new ExActCls();
                }
            }
        }
        return ins;
    }
    private ExActCls(){
        super();
    }
    private InitAppTask initAppTaskObj;
    private void stopInitApp(){
        if(this.initAppTask != null){
            this.initAppTask.cancel(true);
            this.initAppTask = null;
        }
        if(this.initAppTaskObj != null){
            this.initAppTaskObj.release();
            this.initAppTaskObj = null;
        }
    }
    private void stopScanChalList(){
        if(this.scanChalListTask != null){
            this.scanChalListTask.cancel(true);
            this.scanChalListTask = null;
        }
    }
    public void initApp(Context context, Handler handler){
        this.stopInitApp();
        // stopInitApp first cancels and releases the previous job, nulling its handler, and then
        // both the new Future and the task object are kept for the next stop.
        initAppTask = submitTask(initAppTaskObj = new InitAppTask(this, context, handler));
    }
    @Override
    public void onStop(Context context){
        super.onStop(context);
        this.stopScanChalList();
        // Reset here because a task cancelled before it starts never reaches its finally block,
        // which would otherwise leave later scans blocked.
        this.scanChalListF = false;
        this.stopInitApp();
    }
    public void scanChalList(){
        // A scan already in progress makes this call a no-op; the flag is cleared by the task's
        // finally block or by onStop.
        if(this.scanChalListF)return;
        this.scanChalListF = true;
        this.stopScanChalList();
        this.scanChalListTask = this.submitTask(new ScanChalListTask(this));
    }
    public int getChalTotalNum(){
        return this.chalTotalNum;
    }

}
