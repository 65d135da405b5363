/*
 * Declares a Binder callback interface with a single onEvent(int, String) method, plus a helper
 * that turns an IBinder into that interface. asInterface returns the local object when the binder
 * lives in this process and otherwise wraps it in Proxy. Proxy marshals each call into a Parcel
 * and sends it with transact.
 */
package emm.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface EmmServiceCallback
  extends IInterface
{
  public abstract void onEvent(int paramInt, String paramString);
  
  public static abstract class Stub
    extends Binder
    implements EmmServiceCallback
  {
    public static EmmServiceCallback asInterface(IBinder binder)
    {
    	// A null binder yields null rather than a Proxy.
    	if (binder== null) {
	        return null;
	    }
	
	    // This descriptor must match the token Proxy writes, or the local lookup and the remote
	    // check will not agree.
	    android.os.IInterface iin = binder.queryLocalInterface("com.nq.sdk.IEmmServiceCallback");
	
	    if (iin != null && iin instanceof EmmServiceCallback) {
	        return (EmmServiceCallback) iin;
	    }
	
	    return new Proxy(binder);      
    }
    
    static class Proxy 
    implements EmmServiceCallback {
    	private IBinder remote;
		Proxy(IBinder remote){
			this.remote=remote;
		}
		@Override
		public IBinder asBinder() {
			return remote;
		}
		@Override
		public void onEvent(int paramInt,
				String paramString) {
			try
			{
			 Parcel data = Parcel.obtain();
		      Parcel reply = Parcel.obtain();
		      try
		      {
		        data.writeInterfaceToken("com.nq.sdk.IEmmServiceCallback");
		        data.writeInt(paramInt);
		        data.writeString(paramString);
		        // Code 6 and the order token, int, string must match what the receiving side
		        // reads; flag 0 makes the call wait for the reply.
		        this.remote.transact(6, data, reply, 0);
		        // Rethrows any exception the remote side wrote into the reply.
		        reply.readException();
		        return;
		      }
		      finally
		      {
		        // Both parcels are returned to the pool whether the transaction succeeds or
		        // throws.
		        reply.recycle();
		        data.recycle();
		      }
			}
			catch (Throwable thrown)
			{
				throw sneakyThrow(thrown);
			}
		}

		// Rethrows checked exceptions (e.g. RemoteException) without declaring them
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
    	
    }
   
  }
}
