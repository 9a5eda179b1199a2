/*
 * Drives the device's built-in printer through its print service, which each operation binds again
 * through service(); a failed bind becomes a PrinterException with the message for code 505. write
 * and testConnection first ask the service to update the printer state and treat any state but 1
 * as a problem. describe and getPaperWidth swallow failures and fall back to a plain name or 0,
 * and testConnection turns failures into a failed PrintResult instead of throwing.
 */
package app.printer;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import woyou.aidlservice.jiuiv5.IWoyouService;
import woyou.aidlservice.jiuiv5.PrintServiceBinder;

/**
 * The printer built into Sunmi terminals, reached through the device's print service.
 *
 * <p>Its state is checked before anything is sent.
 */
public final class SunmiPrinter implements Printer {
    @NonNull
    public final Context context;

    public SunmiPrinter(@NonNull Context context) {
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    /** @return whether this device has the Sunmi print service */
    public static boolean isAvailable(@NonNull Context context) {
        return PrintServiceBinder.bind(context.getApplicationContext()) != null;
    }

    @NonNull
    public IWoyouService service() throws PrinterException {
        IWoyouService service = PrintServiceBinder.bind(this.context);
        if (service == null) {
            throw new PrinterException(PrinterUtils.errorCodeMessage(505));
        }
        return service;
    }

    /** @return what is wrong with the printer in this state, or null when it is ready */
    public static String stateMessage(int state) {
        if (state == 1) {
            return null;
        }
        String message = PrinterUtils.errorCodeMessage(state);
        // A code with no known message still gets text: state 7 gives describeSunmiError("printer
        // state 7").
        return message != null ? message : PrinterUtils.describeSunmiError("printer state " + state);
    }

    @Override
    public String describe() {
        try {
            String model = service().getPrinterModal();
            if (model != null && !model.isEmpty()) {
                return "Sunmi built-in printer " + model;
            }
        } catch (PrinterException | RemoteException e) {
        }
        // Reached when the service is missing, a call fails, or the model is null or empty.
        return "Sunmi built-in printer";
    }

    /** @return the paper width the print service reports, or 0 when it cannot be read */
    @Override
    public int getPaperWidth() {
        try {
            return service().getPrinterPaper();
        } catch (PrinterException | RemoteException e) {
            return 0;
        }
    }

    @Override
    public boolean hasCashDrawer() {
        return true;
    }

    @Override
    public void openCashDrawer(int connector) throws PrinterException {
        // The drawer pulse goes through write, so it gets the same state check as print data.
        write(PrinterUtils.drawerPulse(connector));
    }

    @Override
    public void write(byte[] data) throws PrinterException {
        IWoyouService service = service();
        try {
            // No bytes go out when the state is not ready.
            String problem = stateMessage(service.updatePrinterState());
            if (problem != null) {
                throw new PrinterException(problem);
            }
            service.sendRAWData(data);
        } catch (RemoteException e) {
            // Remote failures from either the state update or the send keep their cause.
            throw new PrinterException(PrinterUtils.describeSunmiError(e.getMessage()), e);
        }
    }

    @Override
    public PrintResult testConnection() {
        try {
            String problem = stateMessage(service().updatePrinterState());
            return new PrintResult(problem == null, problem);
        } catch (PrinterException e) {
            return new PrintResult(false, e.getMessage());
        } catch (RemoteException e) {
            return new PrintResult(false, PrinterUtils.describeSunmiError(e.getMessage()));
        }
    }
}
