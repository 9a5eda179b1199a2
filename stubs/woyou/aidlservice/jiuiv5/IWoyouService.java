// Stands in for the interface of Sunmi's built-in print service (a device service on Sunmi
// terminals), reduced to the calls this app makes.
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

/** The built-in print service, as the app calls it. */
public interface IWoyouService {
    /** Prints ESC/POS bytes. */
    void sendRAWData(byte[] data) throws RemoteException;

    /** @return the printer state: 1 ready, or a fault code */
    int updatePrinterState() throws RemoteException;

    /** @return the printer model */
    String getPrinterModal() throws RemoteException;

    /** @return the paper width in mm (58 or 80) */
    int getPrinterPaper() throws RemoteException;
}
