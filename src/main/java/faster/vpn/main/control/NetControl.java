/*
 * Sends app reports to the server on new background threads and holds the remote configuration.
 * Each sender makes at most three attempts and stops at the first non-empty reply; only the
 * connect report waits between tries. The configuration is parsed lazily from the copy stored in
 * SharedPreferences, with a bundled asset as fallback. An int state is kept for other code to set
 * and read.
 */
package faster.vpn.main.control;

import android.content.Context;
import android.content.SharedPreferences;

import faster.vpn.main.model.NetConfig;
import faster.vpn.main.net.ApiClient;
import faster.vpn.main.net.params.ApiParams;
import faster.vpn.main.util.AssetReader;
import faster.vpn.main.util.JsonUtil;
import faster.vpn.main.util.Logger;

import org.json.JSONObject;

public class NetControl {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetControl netControl = null;
    public boolean enabled = true;
    /**
     * Null until loadConfig gets far enough to create it.
     */
    public NetConfig netConfig = null;
    /**
     * -1 until setState is called; ConnectController.setVpnReady sets 100.
     */
    private int state = -1;
    private NetControl(){

    }
    public static NetControl getInstance(){
        if(netControl==null){
            netControl = new NetControl();
        }
        return netControl;
    }

    public void sendEventAsync(final String accountId, final JSONObject jsonObject, final Context mContext){
        try{
            new Thread(){
                @Override
                public void run() {
                    String eventParams = ApiParams.getInstance().getEventParam();

                    // An empty reply counts as a failure; up to three sends run back to back with
                    // no pause.
                    for(int i=0; i< 3; i++){
                        String netJsonStr = ApiClient.getInstance().sendEvent(jsonObject,eventParams,mContext);
                        if(!"".equals(netJsonStr)){
                            break;
                        }
                    }

                }
            }.start();
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    public void sendConnectReport(final String serverId, final int type, final String connectTag, final int connectReport, final long spendtime, final String name, final Context mContext) {
        try{
            new Thread(){
                @Override
                public void run() {
                    String connectParams = ApiParams.getInstance().getConnectParam();

                    // A failed try sleeps 1000 ms before the next one, and an exception in one try
                    // moves on to the next, so at most three sends run.
                    for(int i=0; i< 3; i++){
                        try {
                            String netJsonStr = ApiClient.getInstance().sendConnectEvent(serverId,type,connectTag,connectReport,spendtime,name,mContext,connectParams);
                            if(!"".equals(netJsonStr)){
                                break;
                            }
                            Thread.sleep(1000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Reads the stored JSON, or the config/init_config asset when none is stored, and loads its
     * data object into netConfig. Nothing loads unless status is 1, and a missing status reads as
     * 0. Any parse error is printed and leaves netConfig as it was.
     */
    public void loadConfig(Context mContext) {
        try{
            SharedPreferences sp = mContext.getSharedPreferences("net_control_data_file",Context.MODE_PRIVATE);
            String netJsonStr = sp.getString("net_ctrdata_key","");
            if(netJsonStr == null || "".equals(netJsonStr)){
                netJsonStr = AssetReader.getInstance().readAsset(mContext,"config/init_config");
            }

            JSONObject jsonObject = new JSONObject(netJsonStr);
            int status = JsonUtil.getInt(jsonObject,"status",0);
            if(status != 1){
                return ;
            }

            Logger.logVerbose("本地控制数据<----->1"+netJsonStr);
            // netConfig is created before data is read, so a document without data leaves a new,
            // unloaded NetConfig in place.
            if(netConfig == null){
                netConfig = new NetConfig();
            }

            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            netConfig.load(dataJsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Retries loadConfig on each call while netConfig is null, so the result can still be null.
     */
    public NetConfig getConfig(Context mContext) {
        if(netConfig == null){
            loadConfig(mContext);
        }
        return netConfig;
    }

    public void reportNetState(final Context mContext,final String data) {
        new Thread(){
            @Override
            public void run() {
                try {
                    String netStateParams = ApiParams.getInstance().getReportParam();

                    // Unlike sendConnectReport, the whole loop sits inside one try, so an
                    // exception ends all remaining attempts.
                    for(int i=0; i< 3; i++){

                        String netJsonStr = ApiClient.getInstance().sendNetState(mContext,data,netStateParams);
                        if(!"".equals(netJsonStr)){
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public int getState() {
        return state;
    }

    /**
     * Same three-attempt pattern, used for the app start event.
     */
    public void sendAppStart(final String appStart, final Context mContext){
        try{
            new Thread(){
                @Override
                public void run() {
                    String appStartParams = ApiParams.getInstance().getStartParam();

                    for(int i=0; i< 3; i++){
                        String netJsonStr = ApiClient.getInstance().sendStartEvent(appStart,mContext,appStartParams);
                        if(!"".equals(netJsonStr)){
                            break;
                        }
                    }
                }
            }.start();
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    public void setState(int state) {
        this.state = state;
    }
}
