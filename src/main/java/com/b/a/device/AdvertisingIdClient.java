/*
 * Reads the advertising ID and the limit-ad-tracking flag by binding to the Play services
 * identifier service and calling it over raw binder transactions. getAdvertisingInfo refuses to
 * run on the main thread, looks up the store package, binds with an AdvertisingConnection and then
 * blocks on that connection until the system hands over the binder. AdvertisingInterface writes
 * the interface token and sends transaction codes 1 and 2 for the ID and the flag. The two results
 * are packed into an immutable AdInfo, and the service is unbound in a finally block whether the
 * calls succeed or throw.
 */
package com.b.a.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        // The binder arrives through onServiceConnected on the main thread while this thread waits
        // in getBinder, so a call from the main thread would wait forever; this check throws
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "Cannot be called from the main thread");
        }
        PackageManager pm = context.getPackageManager();
        // Throws PackageManager.NameNotFoundException when the package is not installed; the
        // returned info itself is discarded.
        pm.getPackageInfo("com.android.vending", 0);
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(
                "com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false result means no matching service was found or binding was not allowed, so no
        // binder will arrive and the method fails at once instead of blocking.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // getBinder waits with no timeout until onServiceConnected has queued the binder.
            AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
            // The true argument is sent in the flag request as int 1.
            return new AdInfo(adInterface.getId(), adInterface.isLimitAdTrackingEnabled(true));
        } finally {
            // Runs after both transactions or after any exception from them, so the binding is
            // released on every path past bindService.
            context.unbindService(connection);
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Set by the first getBinder call; a second call throws IllegalStateException, since the
         * queue only ever receives one binder.
         */
        boolean retrieved = false;
        /**
         * Capacity 1: a single binder passed from the main-thread callback to the waiting caller.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the thread is interrupted here, the binder is not queued and the exception is
                // ignored.
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        // Blocks until the service is connected; the binder can be taken only once.
        public IBinder getBinder() throws InterruptedException {
            if (this.retrieved)
                throw new IllegalStateException();
            this.retrieved = true;
            return this.queue.take();
        }
    }

    // Talks to the Play services advertising ID service over raw binder transactions.
    private static final class AdvertisingInterface implements IInterface {
        private IBinder binder;

        public AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends transaction 1 carrying only the interface token; readException rethrows any
         * exception the service reported before the string is read.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(0x1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Both parcels go back to the pool on every path, including when transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Sends transaction 2 with the token followed by the flag as int 1 or 0; any nonzero reply
         * int is read as tracking limited.
         */
        public boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(flag ? 1 : 0);
                binder.transact(0x2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * Holds one result; its fields are final and set only through the package-private constructor.
     */
    public static final class AdInfo {
        private final String adId;
        private final boolean limitAdTracking;

        AdInfo(String adId, boolean limitAdTracking) {
            this.adId = adId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdId() {
            return adId;
        }

        public boolean getLimitAdTracking() {
            return limitAdTracking;
        }
    }
}
