/*
 * Implements MessageProvider with all eight messages as empty strings, for callers that need the
 * interface but want no message text. The class and each method are final, so nothing can change
 * what it returns.
 */
package valnonix.apps.vd.files.messages;

public final class EmptyMessageProvider implements MessageProvider {

    /**
     * Error text built from this provider carries no wording. An example is the
     * FileOperationException message that DefaultFileMover formats with a file name.
     */
    @Override
    public final String getGenerateUniqueFileErrorMsg() {
        return "";
    }

    @Override
    public final String getSourceFileDoesNotExistMsg() {
        return "";
    }

    @Override
    public final String getDestinationFileExistsMsg() {
        return "";
    }

    @Override
    public final String getSourceFolderReadOnlyMsg() {
        return "";
    }

    @Override
    public final String getDestinationFolderReadOnlyMsg() {
        return "";
    }

    @Override
    public final String getUnknownFileErrorMsg() {
        return "";
    }

    @Override
    public final String getAppendSourceFilesContainsDestinationFileErrorMsg() {
        return "";
    }

    @Override
    public final String getAppendUnknownErrorMsg() {
        return "";
    }

}
