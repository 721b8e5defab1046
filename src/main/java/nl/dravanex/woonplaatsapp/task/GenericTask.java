/*
 * Contract shared by the tasks: start fetch, show progress, post completion message.
 */
package nl.dravanex.woonplaatsapp.task;

import android.os.Handler;

public interface GenericTask {
	abstract void getData() throws InterruptedException;
	abstract void showProgress();
	abstract void sendMessageDone(Handler handler, int messageId);
}
