/*
 * Declares a binder interface of nineteen calls, all but doCheckFence returning a string, int,
 * boolean or PAppInfo list, together with the Stub and Proxy that carry those calls between
 * processes. A caller turns an IBinder into an IAidlServer with Stub.asInterface. In the same
 * process it gets the service object itself; otherwise it gets a Proxy that writes the interface
 * token into a Parcel (plus the account, for getUserPwd), sends it under a numeric transaction
 * code and reads the reply. On the service side, Stub.onTransact checks the token, dispatches on
 * the code to the method a concrete subclass supplies, and writes a no-exception marker followed
 * by the result. Both sides must use the same code and write and read the same values in the same
 * order, and a Proxy can fall back to one process-wide default implementation when the remote side
 * does not handle a code.
 */
package mdm.client.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvivex.emmsdk.service.aidl.PAppInfo;

import java.util.List;

/**
 * Every method declares RemoteException so a Proxy can report a failed binder call; a subclass of
 * Stub running locally may implement them without throwing.
 */
public interface IAidlServer extends IInterface {
   String getServerIp() throws RemoteException;

   String getUdid() throws RemoteException;

   String getUserName() throws RemoteException;

   String getMemIP() throws RemoteException;

   String getMemPort() throws RemoteException;

   String getUserEmail() throws RemoteException;

   boolean isMemDataDelievered() throws RemoteException;

   String getTenantId() throws RemoteException;

   /**
    * The list crosses processes as a typed list built with PAppInfo.CREATOR, so PAppInfo's parcel
    * reading must mirror its writing for entries to arrive intact.
    */
   List<PAppInfo> getInstalledInnerAppList() throws RemoteException;

   boolean isDeviceActived() throws RemoteException;

   boolean isContainerEnable() throws RemoteException;

   int getFenceInterval() throws RemoteException;

   String getProxyIpport() throws RemoteException;

   /**
    * The only method that takes an argument; the account travels in the request Parcel right after
    * the interface token.
    */
   String getUserPwd(String account) throws RemoteException;

   boolean getLoginStatus() throws RemoteException;

   /**
    * Returns nothing, so its reply carries only the no-exception marker.
    */
   void doCheckFence() throws RemoteException;

   boolean enableAudit() throws RemoteException;

   int getMcmStatus() throws RemoteException;

   boolean enableSag() throws RemoteException;

   /**
    * Service-side base: a subclass implements the interface methods, and incoming binder calls
    * reach them through onTransact.
    */
   public abstract static class Stub extends Binder implements IAidlServer {
      /**
       * Interface name both sides agree on; the methods below spell the same text out directly, so
       * changing it means changing every copy of the literal.
       */
      private static final String DESCRIPTOR = "com.nq.mdm.aidl.IAidlServer";
      /**
       * One code per method; onTransact's switch and each Proxy call use the same numbers as
       * literals, so renumbering one side alone routes calls to the wrong method. For example,
       * getFenceInterval is sent as 12 by the Proxy and handled by case 12 in onTransact.
       */
      static final int TRANSACTION_doCheckFence = 16;
      static final int TRANSACTION_enableAudit = 17;
      static final int TRANSACTION_enableSag = 19;
      static final int TRANSACTION_getFenceInterval = 12;
      static final int TRANSACTION_getInstalledInnerAppList = 9;
      static final int TRANSACTION_getLoginStatus = 15;
      static final int TRANSACTION_getMcmStatus = 18;
      static final int TRANSACTION_getMemIP = 4;
      static final int TRANSACTION_getMemPort = 5;
      static final int TRANSACTION_getProxyIpport = 13;
      static final int TRANSACTION_getServerIp = 1;
      static final int TRANSACTION_getTenantId = 8;
      static final int TRANSACTION_getUdid = 2;
      static final int TRANSACTION_getUserEmail = 6;
      static final int TRANSACTION_getUserName = 3;
      static final int TRANSACTION_getUserPwd = 14;
      static final int TRANSACTION_isContainerEnable = 11;
      static final int TRANSACTION_isDeviceActived = 10;
      static final int TRANSACTION_isMemDataDelievered = 7;

      /**
       * Registers this object under the descriptor, which is what lets queryLocalInterface in
       * asInterface find it when caller and service share a process.
       */
      public Stub() {
         this.attachInterface(this, "com.nq.mdm.aidl.IAidlServer");
      }

      /**
       * Returns null for a null binder.
       */
      public static IAidlServer asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.nq.mdm.aidl.IAidlServer");
            // A local match means the service is in this process, so it is returned directly and
            // calls skip parceling; otherwise each asInterface call wraps the binder in a new
            // Proxy.
            return localInterface != null && localInterface instanceof IAidlServer ? (IAidlServer)localInterface : new Proxy(binder);
         }
      }

      /**
       * Null until setDefaultImpl succeeds; every Proxy reads the same shared value.
       */
      public static IAidlServer getDefaultImpl() {
         return Stub.Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(IAidlServer impl) {
         // Once a non-null impl is stored, any further call throws, even one passing null.
         if (Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         // A null impl leaves the fallback unset and returns false, so a later call can still set
         // it.
         if (impl != null) {
            Stub.Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      /**
       * Runs for each incoming call. For a known code it checks the caller's token, calls the
       * subclass method, writes the marker and the result, and returns true to show the code was
       * handled.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = "com.nq.mdm.aidl.IAidlServer";
         // 1598968902 is IBinder.INTERFACE_TRANSACTION
         if (code != 1598968902) {
            boolean flag;
            List appList;
            String value;
            switch(code) {
            case 1:
               // enforceInterface reads the token the Proxy wrote and throws if it names another
               // interface, so it must come before any other read from data.
               data.enforceInterface(descriptor);
               value = this.getServerIp();
               // The marker goes before the value because the Proxy calls readException before it
               // reads the result.
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 2:
               data.enforceInterface(descriptor);
               value = this.getUdid();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 3:
               data.enforceInterface(descriptor);
               value = this.getUserName();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 4:
               data.enforceInterface(descriptor);
               value = this.getMemIP();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 5:
               data.enforceInterface(descriptor);
               value = this.getMemPort();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 6:
               data.enforceInterface(descriptor);
               value = this.getUserEmail();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 7:
               data.enforceInterface(descriptor);
               flag = this.isMemDataDelievered();
               reply.writeNoException();
               // Booleans travel as int 1 or 0; the Proxy reads any nonzero int as true.
               reply.writeInt(flag ? 1 : 0);
               return true;
            case 8:
               data.enforceInterface(descriptor);
               value = this.getTenantId();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 9:
               data.enforceInterface(descriptor);
               appList = this.getInstalledInnerAppList();
               reply.writeNoException();
               // A null list is written as length -1, which createTypedArrayList on the Proxy side
               // turns back into null.
               reply.writeTypedList(appList);
               return true;
            case 10:
               data.enforceInterface(descriptor);
               flag = this.isDeviceActived();
               reply.writeNoException();
               reply.writeInt(flag ? 1 : 0);
               return true;
            case 11:
               data.enforceInterface(descriptor);
               flag = this.isContainerEnable();
               reply.writeNoException();
               reply.writeInt(flag ? 1 : 0);
               return true;
            case 12:
               data.enforceInterface(descriptor);
               // The int result is held in the code parameter, which is not read again before
               // returning.
               code = this.getFenceInterval();
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 13:
               data.enforceInterface(descriptor);
               value = this.getProxyIpport();
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 14:
               data.enforceInterface(descriptor);
               // The account is read straight after the token, the order in which Proxy.getUserPwd
               // writes it.
               value = this.getUserPwd(data.readString());
               reply.writeNoException();
               reply.writeString(value);
               return true;
            case 15:
               data.enforceInterface(descriptor);
               flag = this.getLoginStatus();
               reply.writeNoException();
               reply.writeInt(flag ? 1 : 0);
               return true;
            case 16:
               data.enforceInterface(descriptor);
               // No return value, so the reply holds only the marker.
               this.doCheckFence();
               reply.writeNoException();
               return true;
            case 17:
               data.enforceInterface(descriptor);
               flag = this.enableAudit();
               reply.writeNoException();
               reply.writeInt(flag ? 1 : 0);
               return true;
            case 18:
               data.enforceInterface(descriptor);
               code = this.getMcmStatus();
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 19:
               data.enforceInterface(descriptor);
               flag = this.enableSag();
               reply.writeNoException();
               reply.writeInt(flag ? 1 : 0);
               return true;
            default:
               // Codes outside this switch go to Binder.onTransact, which returns false for codes
               // it does not handle; that false is what makes a Proxy try the default
               // implementation.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // Answers the interface query with the descriptor so a remote caller can learn which
            // interface this binder implements.
            reply.writeString("com.nq.mdm.aidl.IAidlServer");
            return true;
         }
      }

      /**
       * The Stub is its own binder, so passing it to another process exposes this object.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Client side: turns each interface call into a synchronous transaction on the wrapped
       * binder and decodes the reply.
       */
      static class Proxy implements IAidlServer {
         /**
          * Set only through Stub.setDefaultImpl; consulted by every call below when transact
          * returns false.
          */
         public static IAidlServer sDefaultImpl;
         /**
          * Remote binder every call is sent to; asBinder returns this same object.
          */
         private IBinder binder;

         Proxy(IBinder binder) {
            this.binder = binder;
         }

         public IBinder asBinder() {
            return this.binder;
         }

         public void doCheckFence() throws RemoteException {
            // Both parcels come from Android's pool and go back in finally, on normal return,
            // early return or exception.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               // Token that onTransact checks with enforceInterface.
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               // Flags 0 makes the call synchronous, so transact blocks until the service has
               // filled reply. A false result means the remote side did not handle code 16, and
               // then a set default implementation takes the call.
               if (!this.binder.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().doCheckFence();
               } else {
                  // Reached on success and also when transact returned false with no default set;
                  // readException rethrows any exception the service recorded in reply.
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public int getFenceInterval() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               // When code 12 is not handled and no default is set, the reply is still read:
               // readException, then readInt.
               if (!this.binder.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getFenceInterval();
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Same flow with code 9; the decoded list is built before finally recycles the reply.
          */
         public List<PAppInfo> getInstalledInnerAppList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  List defaultList = Stub.getDefaultImpl().getInstalledInnerAppList();
                  return defaultList;
               } else {
                  reply.readException();
                  // Builds a new list of PAppInfo from the reply, or returns null when the service
                  // wrote a null list.
                  List list = reply.createTypedArrayList(PAppInfo.CREATOR);
                  return list;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * String getters share one layout: token, transaction code, then readException and
          * readString; a null string from the service arrives as null.
          */
         public String getServerIp() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getServerIp();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 2; same layout as getServerIp.
          */
         public String getUdid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getUdid();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 3; same layout as getServerIp.
          */
         public String getUserName() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getUserName();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 4; same layout as getServerIp.
          */
         public String getMemIP() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getMemIP();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 5; same layout as getServerIp.
          */
         public String getMemPort() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getMemPort();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 6; same layout as getServerIp.
          */
         public String getUserEmail() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getUserEmail();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 7; boolean result decoded from an int.
          */
         public boolean isMemDataDelievered() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().isMemDataDelievered();
                  return result;
               }

               reply.readException();
               // Any nonzero int reads as true, matching the 1 or 0 the Stub writes.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 8; same layout as getServerIp.
          */
         public String getTenantId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getTenantId();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 10; decoded like isMemDataDelievered.
          */
         public boolean isDeviceActived() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().isDeviceActived();
                  return result;
               }

               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean isContainerEnable() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               IBinder remote = this.binder;
               // Starts false and becomes true only when the reply int is nonzero, which gives the
               // same result as the other boolean getters.
               boolean enabled = false;
               if (!remote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().isContainerEnable();
                  return result;
               }

               reply.readException();
               if (reply.readInt() != 0) {
                  enabled = true;
               }

               result = enabled;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 13; same layout as getServerIp.
          */
         public String getProxyIpport() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getProxyIpport();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public String getUserPwd(String account) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               // Written after the token, the order onTransact reads it; a null account is written
               // as a null string.
               data.writeString(account);
               if (!this.binder.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // The fallback gets the same account argument; the already filled data parcel is
                  // simply recycled.
                  result = Stub.getDefaultImpl().getUserPwd(account);
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 15; boolean decoded from a nonzero int.
          */
         public boolean getLoginStatus() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getLoginStatus();
                  return result;
               }

               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 17; boolean decoded from a nonzero int.
          */
         public boolean enableAudit() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().enableAudit();
                  return result;
               }

               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 18; returns the raw int the service wrote, with no range check.
          */
         public int getMcmStatus() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getMcmStatus();
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Code 19; boolean decoded from a nonzero int.
          */
         public boolean enableSag() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
               if (!this.binder.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().enableSag();
                  return result;
               }

               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
