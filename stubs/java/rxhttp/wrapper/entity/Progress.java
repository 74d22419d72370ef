package rxhttp.wrapper.entity;

/** STAND-IN for RxHttp's Progress (not served): how much of a download is done, in percent. */
public class Progress {
    /**
     * Only a percent is kept; RxHttp's Progress also carries the current and total byte counts.
     */
    private final int progress;

    public Progress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
