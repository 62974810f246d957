/*
 * Runs NFC sessions against NfcV tags. startSession stores a session holding an ordered list of
 * operations, locks orientation and shows a cancellable searching dialog. processOperations then
 * runs one operation per call and calls itself again. Each operation's transactions go through
 * executeTransaction with per-transaction retries, and their results (tag size, metadata, joined
 * page data, the built device) are copied into the session for later operations. Completion ends
 * in stopSession plus onStepComplete, and any unrecoverable error in failSession.
 * scheduleConnectionHeartbeat separately polls the tag connection to dismiss the dialog and unlock
 * orientation.
 */
package app.nfc2;

import app.base.ViewExtensions;
import app.nfc.NfcCommands;
import app.nfc.NfcTagManager;
import app.nfc.session.operation.NfcGetMetadataOperation;
import app.nfc.session.operation.NfcGetSystemInfoOperation;
import app.nfc.session.operation.NfcOperation;
import app.nfc.session.operation.NfcOperationState;
import app.nfc.session.operation.NfcOperationType;
import app.nfc.session.operation.NfcReadAllOperation;
import app.nfc.session.operation.NfcReadOperation;
import nfc.transaction.GetSystemInfoTransaction;
import nfc.transaction.NfcTransaction;
import nfc.transaction.ReadMultipleTransaction;
import nfc.transaction.ReadTransaction;
import nfc.transaction.TransactionState;
import nfc.transaction.WriteTransaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcV;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.zenlabex.setlight.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All state lives in one instance, reached through instance or Companion.getInstance. It holds at
 * most one session at a time, and the timing fields and dialog are shared by every session run
 * through it.
 */
public final class NfcSessionManager {

    public static final Companion companion = new Companion();

    /**
     * Created eagerly and not final; Companion.getInstance builds a new manager only if this field
     * has been set to null.
     */
    public static NfcSessionManager instance = new NfcSessionManager();
    /**
     * Delay before each operation attempt, indexed by the operation's retryCount; the list size is
     * the attempt limit. With one entry an operation runs once, and a second pass over the same
     * operation (retryCount now 1) fails the session.
     */
    public static final ArrayList<Long> operationRetryDelays = CollectionsKt.arrayListOf(0L);
    /**
     * Delay before each transaction attempt, indexed by the attempts already made; seven entries
     * allow seven attempts. Attempts 1 to 4 run at once, the 5th waits 50ms, the 6th 150ms and the
     * 7th 250ms, at most 450ms of waiting per transaction.
     */
    public static final ArrayList<Long> transactionRetryDelays = CollectionsKt.arrayListOf(0L, 0L, 0L, 0L, 50L, 150L, 250L);

    /**
     * The active session, or null when none is running. stopSession clears it, and every other
     * method reads its steps, tag handle and results from here.
     */
    @Nullable public NfcSession session;

    /**
     * Bounds for the completion log; only sessionEndMillis is stamped in this class, when a
     * session finishes with no ready or pending operations.
     */
    public long sessionStartMillis = 0;
    public long sessionEndMillis = 0;
    /**
     * Summed from each operation whose transactions all succeed; the completion log subtracts it
     * from the total to report non-IO time.
     */
    public long nfcIoMillis = 0; // time spent in NFC IO

    /**
     * Searching dialog built by startSession; it is dismissed but never cleared, so later dismiss
     * calls act on the last dialog created.
     */
    @Nullable public AlertDialog dialog;

    /**
     * Each call handles at most one operation and then calls itself, so the stack grows by one
     * frame per handled operation until the session completes or fails. It picks the first READY
     * operation, falls back to PENDING ones, or finishes the session. Sleeps and tag IO block the
     * calling thread.
     */
    public final void processOperations() {
        // Read once into a local so this pass keeps working on the same session object even if
        // failSession clears the field partway through.
        final var session = this.session;
        if(session == null) {
            Log.e("NfcSessionManager", "Error, tried to process NfcOperations without starting NfcSession.");
            failSession(null);
            return;
        }

        // An empty list is an error, not a finished session; success needs operations that exist
        // and are all done.
        if(session.operations.isEmpty()) {
            Log.e("NfcSessionManager", "Error, tried to process pending NfcOperations but there were none.");
            failSession(null);
            final var currentSession = this.session;
            if(currentSession != null && currentSession.delegate != null)
                currentSession.delegate.onError("");
            return;
        }

        // The first READY operation in list order wins, so the order of session.operations is the
        // execution order.
        NfcOperation readyOperation = null;
        for(var operation: session.operations)
            if(operation.state == NfcOperationState.READY) {
                readyOperation = operation;
                break;
            }

        if(readyOperation == null) {

            // If we have pending operations then we request updated operations and keep going.
            // Otherwise we terminate the NfcOperation chain successfully.
            NfcOperation pendingOperation = null;
            // A PENDING operation is only looked at once no READY one is left.
            for(var operation: session.operations)
                if(operation.state == NfcOperationState.PENDING) {
                    pendingOperation = operation;
                    break;
                }

            // If we didn't encounter any pending/ready operations we're done.
            if(pendingOperation == null) {
                Log.i("NfcSessionManager","No ready or pending NfcOperations left for " + session.step
                        + ", marking it as successful and closing.");
                // Captured before stopSession because it sets session to null; the delegate is
                // called with these copies afterwards.
                final var nfcDevice = session.nfcDevice;
                final var step = session.step;
                final var sessionDelegate = session.delegate;
                stopSession();

                // Non-IO time is the total minus nfcIoMillis, e.g. 900ms total with 600ms of IO
                // logs 300ms.
                final var now = Calendar.getInstance();
                sessionEndMillis = now.getTimeInMillis();
                Log.v("NfcSessionManager", "Total time to complete NfcSession: "
                        + (sessionEndMillis - sessionStartMillis) + "ms"
                        + ", NFC IO time: " + nfcIoMillis + "ms"
                        + ", nonIO time: " + (sessionEndMillis - sessionStartMillis - nfcIoMillis) + "ms"
                );

                // Called only after the session is stopped, so a new session started from this
                // callback is not cleared when this method returns.
                if(sessionDelegate != null)
                    sessionDelegate.onStepComplete(nfcDevice, step);
            } else {
                Log.d("NfcSessionManager", "Found no ready NfcOperation but found pending "
                        + pendingOperation.type + " NfcOperation remaining. "
                        + "Requesting updated NfcOperations from service.");
                // The tag manager rebuilds the whole list from the session's current results and
                // replaces the old list; further progress is tracked in the returned operations'
                // states.
                session.operations = NfcTagManager.companion.get(session.activity).buildNfcOperations(session);
                // Recursing only when the rebuilt list has a READY operation keeps this from
                // looping on a list that stays all PENDING.
                if(session.operations.stream().anyMatch(x -> x.state == NfcOperationState.READY)) {
                    processOperations();
                } else {
                    Log.e("NfcSessionManager", "Error, had no ready NfcOperations and requested updated " +
                            "NfcOperations for NfcSession from service, but received no ready NfcOperations. " +
                            "Terminating session.");
                    failSession(null);
                }
            }
        } else {

            // If we failed too many times, cancel and notify the NFC chain.
            if (readyOperation.retryCount >= operationRetryDelays.size()) {
                Log.e("NfcSessionManager", "Max NFC NfcOperation attempts reached for " + readyOperation.type
                        + " NfcOperation. Max attempts: " + operationRetryDelays.size());
                failSession(null);
                return;
            }

            // First attempt should have 0 delay.
            long attemptDelay = 0;
            // Index 0 is skipped so a first attempt never waits; later attempts use the delay at
            // their own index.
            if(readyOperation.retryCount != 0) attemptDelay = operationRetryDelays.get(readyOperation.retryCount);
            // Counted before running, so an attempt that throws still uses up its slot.
            readyOperation.retryCount++;
            Log.d("NfcSessionManager", "Processing " + readyOperation.type
                    + " NfcOperation with " + readyOperation.transactions.size() + " transactions, attempt: "
                    + readyOperation.retryCount + " of " + operationRetryDelays.size()
                    + ". Waiting: " + attemptDelay + "ms before executing."
            );

            if(attemptDelay > 0) {
                try {
                    // Sleeps on the calling thread; an interrupt is rethrown unchanged through
                    // sneakyThrow and leaves this method without failing the session.
                    Thread.sleep(attemptDelay);
                } catch (InterruptedException e) {
                    // Propagate unchanged; this method declares no checked exceptions.
                    throw sneakyThrow(e);
                }
            }
            // IN_PROGRESS keeps this operation out of the READY and PENDING searches while it
            // runs; the outcomes below set it to COMPLETE or back to READY.
            readyOperation.state = NfcOperationState.IN_PROGRESS;

            final var successState = TransactionState.COMPLETE;

            // GET_SYSTEM_INFO is exempt: with no transactions it still reaches the result check
            // below, which fails the session because no tagSize was read.
            if (readyOperation.transactions.isEmpty()
                    && readyOperation.type != NfcOperationType.GET_SYSTEM_INFO) {

                // Don't perform NfcOperation with no actions.
                Log.w("NfcSessionManager", "Warning, attempted to perform "
                        + readyOperation.type + " NfcOperation with no transactions, skipping.");
                readyOperation.state = NfcOperationState.COMPLETE;
            } else {
                // Without the NfcV handle no operation can reach the tag, so the session fails at
                // once instead of using a retry.
                final var nfcV = session.nfcV;
                if(nfcV == null) {
                    Log.e("NfcSessionManager", "Error, tried to perform " + readyOperation.type
                            + " NfcOperation without NfcVTag");
                    failSession(null);
                    return;
                }
                try {
                    // Measured around the whole transaction loop, retry sleeps included, and added
                    // to nfcIoMillis only when every transaction succeeds.
                    final var nfcOperationStart = Calendar.getInstance().getTimeInMillis();
                    // Transactions run in list order; one already COMPLETE skips the while loop,
                    // so a rerun of the operation repeats only unfinished transactions.
                    for(var nfcTransaction: readyOperation.transactions) {
                        while (nfcTransaction.state != successState
                                && nfcTransaction.attempts < transactionRetryDelays.size()) {
                            // Any exception, from the tag or from an interrupted sleep, is logged
                            // and counts as one failed attempt; the loop tries again until
                            // attempts reaches 7.
                            try {
                                long transactionDelay = 0;
                                if (nfcTransaction.attempts != 0) {
                                    transactionDelay = transactionRetryDelays.get(nfcTransaction.attempts);
                                }
                                nfcTransaction.attempts++;

                                Log.d("NfcSessionManager", "Processing " + nfcTransaction.type
                                        + " NfcTransaction, attempt: " + nfcTransaction.attempts
                                        + " of " + transactionRetryDelays.size() + ". Waiting: "
                                        + transactionDelay + "ms before executing.");
                                if (transactionDelay > 0) Thread.sleep(transactionDelay);

                                // Per-transaction time is only logged; the operation total below
                                // is what feeds nfcIoMillis.
                                final var nfcTransactionStart = Calendar.getInstance().getTimeInMillis();
                                executeTransaction(nfcV, nfcTransaction);
                                final var nfcTransactionEnd = Calendar.getInstance().getTimeInMillis();
                                Log.v("NfcSessionManager", readyOperation.type
                                        + " NfcTransaction took: " + (nfcTransactionEnd - nfcTransactionStart) + "ms");

                                // Reached whenever executeTransaction returns normally, including
                                // a WRITE whose missing data made it call failSession instead of
                                // throwing.
                                nfcTransaction.state = successState;
                            } catch (Exception e) {
                                Log.e("NfcSessionManager", "Error while attempting " + nfcTransaction.type
                                        + " NfcTransaction. error: " + e);
                            }
                        }

                        // Fail the NfcOperation attempt if the transaction has reached its retry limit.
                        if (nfcTransaction.state != successState)
                            throw new RuntimeException("Hit NfcTransaction retry limit: " +
                                    (transactionRetryDelays.size()) + ", failing NfcOperation attempt.");
                    }
                    final var nfcOperationEnd = Calendar.getInstance().getTimeInMillis();
                    final var nfcOperationMillis = nfcOperationEnd - nfcOperationStart;
                    Log.v("NfcSessionManager", readyOperation.type + " NfcOperation took: "
                            + nfcOperationMillis + "ms");
                    nfcIoMillis += nfcOperationMillis;
                    Log.v("NfcSessionManager", "All pending NfcTransactions for "
                            + readyOperation.type + " NfcOperation complete.");

                    // Each case copies results into the operation and session for later
                    // operations; an early return after failSession skips the recursive call that
                    // follows the switch.
                    switch (readyOperation.type) {
                        case GET_SYSTEM_INFO:
                            final var systemInfoOperation = (NfcGetSystemInfoOperation) readyOperation;
                            final var systemInfoTransaction = (GetSystemInfoTransaction) CollectionsKt.firstOrNull(systemInfoOperation.transactions);
                            if(systemInfoTransaction == null || systemInfoTransaction.tagSize == null) {
                                Log.e("NfcSessionManager", "Error, performed " + readyOperation.type
                                        + " NfcOperation but did not get tagSize");
                                failSession(null);
                                return;
                            } else {
                                systemInfoOperation.tagSize = systemInfoTransaction.tagSize;
                                // GET_METADATA and READ_ALL both need session.blockCount, so a
                                // GET_SYSTEM_INFO operation has to complete before them in the
                                // list.
                                session.blockCount = systemInfoTransaction.tagSize;
                                readyOperation.state = NfcOperationState.COMPLETE;
                            }
                            break;
                        case GET_METADATA:
                            final var getMetadataOperation = (NfcGetMetadataOperation) readyOperation;
                            final var tagSize = session.blockCount;
                            // Null here means no earlier GET_SYSTEM_INFO stored a size in this
                            // session.
                            if(tagSize == null) {
                                Log.e("NfcSessionManager", "Error, could not extract data from " +
                                        "getMetadataOperation, tagSize missing from NfcSession.");
                                failSession(null);
                                return;
                            } else {
                                // extractMetadata fills the operation's firmwareVersion, page
                                // bounds and range, which the next lines copy into the session.
                                NfcTagManager.companion.getInstance().extractMetadata(getMetadataOperation, tagSize);
                                session.firmwareVersion = getMetadataOperation.firmwareVersion;
                                session.startPage = getMetadataOperation.startPage;
                                session.endPage = getMetadataOperation.endPage;
                                session.range = getMetadataOperation.range;
                                readyOperation.state = NfcOperationState.COMPLETE;
                            }
                            break;
                        case READ_ALL:
                            final var readAllOperation = (NfcReadAllOperation) readyOperation;
                            // Joins each ReadMultipleTransaction's data in transaction order;
                            // other transaction types are skipped and a null block adds nothing,
                            // e.g. blocks of 128 and 128 bytes give 256.
                            var readAllData = new byte[0];
                            for(var t: readAllOperation.transactions) {
                                if(t instanceof ReadMultipleTransaction) {
                                    var blockData = ((ReadMultipleTransaction) t).data;
                                    if(blockData == null) blockData = new byte[0];
                                    readAllData = ArraysKt.plus(readAllData, blockData);
                                }
                            }
                            readAllOperation.readData = readAllData;
                            final var dataRange = NfcTagManager.companion.getInstance().getDataRange(readAllData);
                            // pageData and range are stored before the size check, so they stay on
                            // the session even when that check fails.
                            session.pageData = readAllData;
                            session.range = dataRange;

                            // The joined byte count must equal session.blockCount exactly; a short
                            // read, a long read or a missing size fails the session.
                            if(readAllOperation.readData == null || session.blockCount == null
                                    || readAllOperation.readData.length != session.blockCount) {
                                Log.e("NfcSessionManager", "Found invalid dimensions of received data after read. "
                                        + "readTagData.size: " + (readAllOperation.readData == null ? null : readAllOperation.readData.length)
                                        + ", nfcSession.tagSize: " + session.blockCount);
                                failSession(null);
                                return;
                            }

                            // Built from the tag's id, the joined page data and the computed
                            // range. A null result fails the whole session.
                            final var newNfcDevice = NfcTagManager.companion.get(session.activity).buildNfcDevice(
                                    session.tag == null ? null : session.tag.getId(), session.pageData, dataRange
                            );

                            if(newNfcDevice == null) {
                                Log.e("NfcSessionManager", "Error, read all data from tag yet could not build NfcDevice.");
                                failSession(null);
                                return;
                            } else {
                                // The built device replaces session.nfcDevice and is what
                                // onStepComplete receives unless a later operation replaces it.
                                session.nfcDevice = newNfcDevice;
                                readyOperation.state = NfcOperationState.COMPLETE;
                                Log.i("NfcSessionManager", "Successfully loaded NfcDevice from tag. nfcDevice: " + newNfcDevice);
                            }
                            break;
                        case READ:
                            final var readOperation = (NfcReadOperation) readyOperation;
                            // Only the first transaction is checked; the block read stays in that
                            // ReadTransaction's data for the caller.
                            final var readTransaction = (ReadTransaction) CollectionsKt.firstOrNull(readOperation.transactions);
                            if(readTransaction == null || readTransaction.data == null) {
                               Log.e("NfcSessionManager","Error, performed " + readyOperation.type
                                       + " NfcOperation but did not get readDataBlock");
                                failSession(null);
                                return;
                            } else readyOperation.state = NfcOperationState.COMPLETE;
                            break;
                        // WRITE needs no result handling; reaching here means every write
                        // transaction returned normally.
                        case WRITE:
                            readyOperation.state = NfcOperationState.COMPLETE;
                            break;
                        // Other types keep IN_PROGRESS, which the next pass counts as neither
                        // READY nor PENDING, so such an operation is not run again.
                        default:
                            break;
                    }
                } catch(Exception e) {
                    // A transaction that hit its retry limit, or any error in the result handling,
                    // lands here; the operation goes back to READY and the next pass finds its
                    // retryCount at the limit and fails the session.
                    Log.e("NfcSessionManager", "Error performing NfcOperation: " + e);
                    readyOperation.state = NfcOperationState.READY;
                }
            }
            // Runs after success or failure alike, so the retry limit check at the top of the next
            // pass decides between another attempt and failing.
            processOperations();
        }
    }

    /**
     * Sends one tag command chosen by transaction type and stores the reply in the transaction for
     * processOperations to read. A zero-length read reply throws so the caller's retry loop tries
     * again; every exception is logged as a warning and rethrown unchanged.
     */
    public final void executeTransaction(@NotNull NfcV nfcV, @NotNull NfcTransaction nfcTransaction) {
        try {
                switch(nfcTransaction.type) {
                    case GET_SYSTEM_INFO: {
                        final var systemInfoTransaction = (GetSystemInfoTransaction) nfcTransaction;
                        // processOperations copies this into session.blockCount after the
                        // operation completes.
                        systemInfoTransaction.tagSize = NfcCommands.getEstimatedTagSize(nfcV);
                        break;
                    }
                    case READ: {
                        final var readTransaction = (ReadTransaction) nfcTransaction;
                        final var readData = NfcCommands.readSingleBlock(nfcV, readTransaction.startBlock);
                        if (readData.length == 0) {
                            final var message = "Error while attempting to process " + nfcTransaction.type
                                    + ", did not receive data back from tag.";
                            Log.e("NfcSessionManager", message);
                            throw new RuntimeException(message);
                        } else {
                            readTransaction.data = readData;
                        }
                        break;
                    }
                    case READ_MULTIPLE: {
                        final var readMultipleTransaction = (ReadMultipleTransaction) nfcTransaction;
                        final var readMultipleData = NfcCommands.readMultipleBlocks(nfcV, readMultipleTransaction.startBlock);
                        if (readMultipleData.length == 0) {
                            final var message = "Error while attempting to process " + nfcTransaction.type
                                    + ", did not receive data back from tag.";
                            Log.e("NfcSessionManager", message);
                            throw new RuntimeException(message);
                        } else {
                            readMultipleTransaction.data = readMultipleData;
                        }
                        break;
                    }
                    case WRITE: {
                        final var writeTransaction = (WriteTransaction) nfcTransaction;
                        // A missing payload or block number fails the session instead of throwing,
                        // so this method returns normally and the retry loop does not repeat the
                        // write.
                        if (writeTransaction.payload == null || writeTransaction.payload.length == 0) {
                            Log.e("NfcSessionManager", "Error while attempting to process " + nfcTransaction.type + ", missing dataToWrite.");
                            failSession(null);
                        } else if (writeTransaction.blockNumber == null) {
                            Log.e("NfcSessionManager", "Error while attempting to process " + nfcTransaction.type + ", missing blockIndex.");
                            failSession(null);
                        } else {
                            NfcCommands.writeSingleBlock(nfcV, writeTransaction.blockNumber, writeTransaction.payload);
                        }
                        break;
                    }
                    // Unlisted types send nothing and return normally, which the caller counts as
                    // success.
                    default:
                        break;
                }
        } catch(Exception e) {
            Log.w("NfcSessionManager", "Warning, " + nfcTransaction.type + " NfcTransaction failed.");
            throw e;
        }
    }

    /**
     * Replaces any current session. Orientation stays locked until the heartbeat sees the tag
     * disconnect or the user cancels.
     */
    public final void startSession(@NotNull NfcSession nfcSession) {
        // Nothing here connects to a tag; processOperations later reads the NfcV handle and tag
        // from the session stored here.
        Log.d("NfcSessionManager", "Starting NFC session: " + nfcSession.step
                + ", the application will attempt to perform the NfcSession with the next discovered eligible NFC tag.");
        session = nfcSession;
        ViewExtensions.lockOrientation(nfcSession.activity);

        if(session != null) {
            final var activity = session.activity;
            if(activity != null) {
                // Built on the calling thread, then shown through runOnUiThread because a dialog
                // has to be shown on the UI thread.
                final var alertDialogBuilder = new MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog);
                final var title = activity.getText(R.string.NFC);
                alertDialogBuilder.setTitle(title);
                final var searchingMessage = activity.getText(R.string.NFC_SEARCHING_FOR_FIXTURE);
                alertDialogBuilder.setMessage(searchingMessage);
                alertDialogBuilder.setIcon(activity.getDrawable(R.drawable.ic_nfc));
                final var cancelText = activity.getText(R.string.CANCEL);
                // Cancelling stops the session and unlocks the orientation.
                alertDialogBuilder.setNegativeButton(cancelText, new CancelClickListener(this, activity));
                dialog = alertDialogBuilder.create();
                activity.runOnUiThread(() -> {
                    if(dialog != null) dialog.show();
                });
            }
        }
    }

    /**
     * Clears the session and dismisses the dialog without notifying the delegate; failSession and
     * the completion path notify it themselves.
     */
    public final void stopSession() {
        if(session == null) {
            Log.e("NfcSessionManager","Error, stopped NfcSession but session was null.");
        } else {

            // Ignore the same tag for 1000ms after the session so it isn't operated on again.
            final var tag = session.tag;
            if(tag != null) {
                // The listener only logs when the ignored tag is removed; no handler is passed.
                NfcAdapter.getDefaultAdapter(session.activity).ignore(
                        tag, 1000, IgnoreTagListener.instance, null
                );
            }

            // Posted to the main looper because stopSession runs on whatever thread calls
            // processOperations; the runnable reads the dialog field when it runs, not when
            // posted.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public final void run() {
                            final var alertDialog = dialog;
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }

                        }
                    });
            // Cleared last; the posted runnable reads only the dialog field, not the session.
            session = null;
            Log.d("NfcSessionManager", "Stopped NfcSession.");
        }
    }

    /**
     * Reports a fixed localized error string to the delegate. The dialog is dismissed on the
     * calling thread, onError runs while the session is still set, and stopSession then clears it
     * and posts another dismissal.
     */
    public final void failSession(@Nullable String message) {
        if(session != null) {
            final String errorMessage = session.activity.getString(R.string.NFC_GENERIC_ERROR);

            final var alertDialog = dialog;
            if(alertDialog != null) alertDialog.dismiss();

            var sessionDelegate = session.delegate;
            if(sessionDelegate != null) sessionDelegate.onError(errorMessage);
            stopSession();
        } else {
            Log.e("NfcSessionManager","Error, NfcSession was stopped with error but session was null.");
        }
    }

    /**
     * While connected it reposts itself every 1500ms; the first disconnected check dismisses the
     * dialog, unlocks orientation and stops polling. The first check runs on the calling thread,
     * later ones on the main thread.
     */
    public final void scheduleConnectionHeartbeat(NfcV nfcV, Activity activity) {
        if(nfcV.isConnected()) {
            Log.d("NfcSessionManager", "NFC tag connection heartbeat: online, next heartbeat in 1500ms");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    NfcSessionManager.this.scheduleConnectionHeartbeat(nfcV, activity);
                }
            }, 1500L);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Log.d("NfcSessionManager", "NFC tag connection heartbeat: offline, unlocking orientation.");
                    Dialog alertDialog = NfcSessionManager.this.dialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    ViewExtensions.unlockOrientation(activity);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        /**
         * Returns the shared manager, creating and storing a new one only when instance has been
         * set to null.
         */
        @NotNull public final NfcSessionManager getInstance() {
            var instance = NfcSessionManager.instance;
            if(instance != null) return instance;
            instance = new NfcSessionManager();
            NfcSessionManager.instance = instance;
            return instance;
        }
    }
}
