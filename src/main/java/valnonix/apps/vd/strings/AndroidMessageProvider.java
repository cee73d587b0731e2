/*
 * Supplies file-operation messages from the app's string resources through the Context it is
 * given. Each text is read from resources on every call rather than stored, so it follows the
 * current configuration.
 */
package valnonix.apps.vd.strings;

import android.content.Context;

import valnonix.apps.vd.R;
import valnonix.apps.vd.files.messages.MessageProvider;

public final class AndroidMessageProvider implements MessageProvider {

    /**
     * Kept for the provider's life; MessageProviderHolder passes the application instance, so no
     * short-lived Context is held.
     */
    private Context context;

    public AndroidMessageProvider(Context context) {
        this.context = context;
    }

    /**
     * DefaultFileMover uses this text as a String.format pattern and passes the file name as its
     * argument.
     */
    @Override
    public final String getGenerateUniqueFileErrorMsg() {
        return context.getResources().getString(R.string.generateUniqueFileErrorMsgFormat);
    }

    @Override
    public final String getSourceFileDoesNotExistMsg() {
        return context.getResources().getString(R.string.sourceFileDoesNotExistMsgFormat);
    }

    @Override
    public final String getDestinationFileExistsMsg() {
        return context.getResources().getString(R.string.destinationFileExistsMsgFormat);
    }

    @Override
    public final String getSourceFolderReadOnlyMsg() {
        return context.getResources().getString(R.string.sourceFolderReadOnlyMsgFormat);
    }

    @Override
    public final String getDestinationFolderReadOnlyMsg() {
        return context.getResources().getString(R.string.destinationFolderReadOnlyMsgFormat);
    }

    @Override
    public final String getUnknownFileErrorMsg() {
        // This and the next two messages are plain text, not format patterns.
        return context.getResources().getString(R.string.unknownFileErrorMsg);
    }

    @Override
    public final String getAppendSourceFilesContainsDestinationFileErrorMsg() {
        return context.getResources().getString(R.string.appendSourceFilesContainsDestinationFileErrorMsg);
    }

    @Override
    public final String getAppendUnknownErrorMsg() {
        return context.getResources().getString(R.string.appendUnknownErrorMsg);
    }

}
