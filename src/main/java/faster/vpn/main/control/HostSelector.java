/*
 * Chooses which API host and which log host ApiParams uses. getFastHost and getFastLogHost apply
 * the host saved from an earlier run, or the default, right away. initHostLists fills the two
 * candidate lists, and checkAllSpeeds queues one HTTPS GET per candidate on a shared three-thread
 * pool. The first probe to get a non-empty body whose synchronized callback still sees its ready
 * flag false sets that flag, writes the host to ApiParams and saves it for the next launch. Once
 * both flags are set, the pool is shut down.
 */
package faster.vpn.main.control;

import android.content.Context;
import android.content.SharedPreferences;

import faster.vpn.main.FasterApplication;
import faster.vpn.main.net.HttpUtil;
import faster.vpn.main.net.params.ApiParams;
import faster.vpn.main.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HostSelector {
    /**
     * Static and shared by every probe. It is shut down once both hosts are chosen, and
     * createExecutor does not replace it afterwards because it is no longer null.
     */
    private static ExecutorService executor;
    private static HostSelector sInstance;

    /**
     * These lists start empty, so checkAllSpeeds queues nothing until initHostLists has filled
     * them.
     */
    public static List<String> clientHosts = new ArrayList<>();
    public static List<String> logHosts = new ArrayList<>();

    public static String defaultHost = "server1.example";
    public static String defaultLogHost = "report1.example";

    /**
     * Only a successful probe sets these; the cached host never does, so it never stops probing.
     * They are read outside the lock as an early exit and checked again inside the synchronized
     * callbacks.
     */
    private boolean hostReady = false;
    private boolean logHostReady = false;


    private HostSelector(){
        createExecutor();
    }

    public static HostSelector getInstance(){
        if (sInstance == null){
            sInstance = new HostSelector();
        }
        return sInstance;
    }

    private void checkLogHost(final String host){
        if (!logHostReady){
            // The Thread object only serves as a Runnable for the pool. run executes on a pool
            // worker, so setPriority lowers that worker's priority, and the worker keeps it for
            // later tasks.
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    Thread.currentThread().setPriority(3);

                    // Checked again at run time because queued tasks may start after another host
                    // has won. Such tasks return without a request, including those still queued
                    // when shutdown lets them drain.
                    if (!logHostReady) {
                        String path = "https://" + host + "/api/speed";
                        String data = HttpUtil.get(path);
                        Logger.log("checkSpeed  = "  + data);
                        // Any non-empty body counts as a working host, and an empty string counts
                        // as failure.
                        if (!"".equals(data)){
                            onLogHostSelected(false, host);
                        }else {
                            Logger.log(path + "---- fail");
                        }
                    }


                }
            };
            executor.execute(thread);
        }
    }

    private void checkClientHost(final String host){
        if (!hostReady){
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                                        Thread.currentThread().setPriority(3);

                    if (!hostReady) {
                        String path = "https://" + host + "/V1/checkSpeed";
                        String data = HttpUtil.get(path);
                        if (!"".equals(data)){
                            onHostSelected(false, host);
                        }else {
                            Logger.log(path + "---- fail");
                        }
                    }

                }
            };
            executor.execute(thread);
        }

    }

    /**
     * Both saves share one preferences file with separate keys. commit writes synchronously, here
     * on the winning pool thread.
     */
    private void saveFastHost(String host){
        SharedPreferences prefs = FasterApplication.appContext.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        prefs.edit().putString("last_fast_host_key", host).commit();
    }

    private void saveFastLogHost(String host){
        SharedPreferences prefs = FasterApplication.appContext.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        prefs.edit().putString("last_fast_log_host_key", host).commit();
    }

    /**
     * When isLocalHost is true, the value comes from preferences or the default: it is applied but
     * leaves hostReady false, so a later probe winner replaces it. Synchronizing on the singleton
     * means only the first successful probe is saved.
     */
    private synchronized void onHostSelected(boolean isLocalHost, String host){
        if (isLocalHost) {
            Logger.log(host+ "---- local host");
            ApiParams.getInstance().setHost(host);
        }else {
            Logger.log(host+ "---- success");
            if (!hostReady){
                hostReady = true;
                ApiParams.getInstance().setHost(host);
                saveFastHost(host);
            }

            shutdownExecutorIfDone();
        }
    }

    private synchronized void onLogHostSelected(boolean isLocalHost, String host){
        if (isLocalHost) {
            ApiParams.getInstance().setLogHost(host);
        }else {
            Logger.log(host+ "---- log success");
            if (!logHostReady){
                logHostReady = true;
                ApiParams.getInstance().setLogHost(host);
                saveFastLogHost(host);
            }
            shutdownExecutorIfDone();
        }
    }

    private void shutdownExecutorIfDone(){
        if (hostReady && logHostReady && executor != null && !executor.isShutdown()){
            executor.shutdown();
        }
    }

    /**
     * Returns the saved or default host, not a probed one, and puts it into ApiParams at once.
     */
    public String getFastHost(){
        SharedPreferences prefs = FasterApplication.appContext.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        String lastLocalHost = prefs.getString("last_fast_host_key", defaultHost);
        onHostSelected(true, lastLocalHost);
        return lastLocalHost;
    }

    public String getFastLogHost(){
        SharedPreferences prefs = FasterApplication.appContext.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        String lastLocalHost = prefs.getString("last_fast_log_host_key", defaultLogHost);
        onLogHostSelected(true, lastLocalHost);
        return lastLocalHost;
    }



    /**
     * Fires one task per list entry without waiting. With 15 client and 15 log hosts that is 30
     * tasks, at most three running at once. Results arrive later through the two callbacks.
     */
    public void checkAllSpeeds(){

        for (int i = 0; i < clientHosts.size(); i++) {
            checkClientHost(clientHosts.get(i));
        }


        Logger.log("checkSpeed start " + logHosts.size());

        for (int i = 0; i < logHosts.size(); i++) {
            checkLogHost(logHosts.get(i));
        }

    }

    public void createExecutor(){
        if (executor == null){
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * When clientHosts is null, both lists are recreated before being refilled. List order is only
     * the order in which probes are queued.
     */
    public void initHostLists(){

        if (clientHosts == null){
            clientHosts = new ArrayList<>();
            logHosts = new ArrayList<>();
        }
        if (clientHosts != null){
            clientHosts.clear();

            clientHosts.add("server1.example");
            clientHosts.add("server2.example");
            clientHosts.add("server3.example");
            clientHosts.add("server4.example");
            clientHosts.add("server5.example");
            clientHosts.add("server6.example");
            clientHosts.add("server7.example");
            clientHosts.add("server8.example");
            clientHosts.add("server9.example");
            clientHosts.add("server10.example");
            clientHosts.add("server11.example");
            clientHosts.add("server12.example");
            clientHosts.add("server13.example");
            clientHosts.add("server14.example");
            clientHosts.add("server15.example");
        }

        if (logHosts != null){
            logHosts.clear();
            logHosts.add("report1.example");
            logHosts.add("report2.example");
            logHosts.add("report3.example");

            logHosts.add("report4.example");
            logHosts.add("report5.example");
            logHosts.add("report6.example");
            logHosts.add("report7.example");
            logHosts.add("report8.example");

            logHosts.add("report9.example");
            logHosts.add("report10.example");
            logHosts.add("report11.example");
            logHosts.add("report12.example");

            logHosts.add("report13.example");
            logHosts.add("report14.example");
            logHosts.add("report15.example");
        }
    }
}
