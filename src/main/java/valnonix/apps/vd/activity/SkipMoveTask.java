/*
 * Task for when old content stays in place. The empty doWork still gets FileOperationTask's
 * directory creation, progress panel and finishing of the picker.
 */
package valnonix.apps.vd.activity;

final class SkipMoveTask extends FileOperationTask {

    final MoveDestinationClickListener outer;

    SkipMoveTask(MoveDestinationClickListener outer) {
        super(outer);
        this.outer = outer;
    }

    @Override
    protected final void doWork() {
    }
}
