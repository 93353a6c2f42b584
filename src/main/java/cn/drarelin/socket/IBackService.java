/*
 * Binder IPC contract with two calls, connectSocket(host) and releaseSocket(), each returning a
 * boolean. On the service side, Stub unpacks incoming transactions and dispatches them to the
 * implementing subclass. On the client side, Proxy packs each call into a Parcel and sends it
 * through the remote IBinder. asInterface returns the local object directly when it lives in the
 * same process, otherwise it wraps the binder in a Proxy. Both sides must agree on the descriptor,
 * the transaction codes and the order in which parcel fields are written and read.
 */
package cn.drarelin.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBackService extends IInterface
{
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IBackService
	{
		/**
		 * Written as the interface token by Proxy and checked by enforceInterface in onTransact.
		 */
		private static final String DESCRIPTOR = "cn.drarelin.socket.IBackService";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an cn.drarelin.socket.IBackService
		 * interface, generating a proxy if needed.
		 */
		public static IBackService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// Returns the object attached in the constructor when caller and service share a
			// process, avoiding marshalling.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBackService)))
			{
				return ((IBackService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			// Answers descriptor queries from the framework without touching the implementation.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_connectSocket:
			{
				// Rejects a parcel whose interface token differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _result = this.connectSocket(_arg0);
				reply.writeNoException();
				// Booleans travel as int 1 or 0; Proxy treats any nonzero value as true.
				reply.writeInt((_result ? 1 : 0));
				return true;
			}
			case TRANSACTION_releaseSocket:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.releaseSocket();
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both ends.
		 */
		static final int TRANSACTION_connectSocket = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_releaseSocket = (IBinder.FIRST_CALL_TRANSACTION + 1);

		private static class Proxy implements IBackService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public boolean connectSocket(String host) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Write order (token, then host) must mirror the read order in onTransact.
					_data.writeString(host);
					mRemote.transact(Stub.TRANSACTION_connectSocket, _data, _reply, 0);
					// Rethrows an exception recorded on the remote side; otherwise it consumes the
					// no-exception marker written by writeNoException.
					_reply.readException();
					_result = 0 != _reply.readInt();
				}
				finally
				{
					// Parcels are returned to the pool even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean releaseSocket() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_releaseSocket, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	public boolean connectSocket(String host) throws RemoteException;

	public boolean releaseSocket() throws RemoteException;
}
