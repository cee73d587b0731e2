package valnonix.apps.vd.files.messages;

/**
 * Texts of file-operation errors. The first five are String.format patterns with one argument, the
 * file name or path.
 */
public interface MessageProvider {

    /**
     * DefaultFileMover formats this with the file name when no unique name can be created.
     */
    String getGenerateUniqueFileErrorMsg();

    String getSourceFileDoesNotExistMsg();

    String getDestinationFileExistsMsg();

    String getSourceFolderReadOnlyMsg();

    String getDestinationFolderReadOnlyMsg();

    String getUnknownFileErrorMsg();

    String getAppendSourceFilesContainsDestinationFileErrorMsg();

    String getAppendUnknownErrorMsg();
}
