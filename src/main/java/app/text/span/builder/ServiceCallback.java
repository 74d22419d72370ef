/*
 * Lets a callback be given a holder that supplies a ClickUtils queue.
 */
package app.text.span.builder;

public interface ServiceCallback {

    interface QueueHolder {
        ClickUtils getQueue();
    }

    public void bindQueueHolder(QueueHolder holder);
}
