package app.filemanager.actions;

/**
 * Handles a failed export request as ShrinkErrorListener does for a shrink: shows an error in the
 * modal and re-enables the confirm button on the dialog it was given.
 */
public class ExportErrorListener extends ShrinkErrorListener {
    public ExportErrorListener(ExportModal presenter, androidx.appcompat.app.AlertDialog dialog) {
        super(presenter, dialog);
    }
}
