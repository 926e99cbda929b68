/*
 * Writes an uncaught exception's stack trace, after three header lines built from G values, to a
 * .stacktrace file, starts a thread that calls ExceptionHandler.submitStackTraces, and then hands
 * the exception to the wrapped handler.
 */
package tv.branerex.trace;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Random;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler)
	{
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		try
		{
			Random rand = new Random();
			// The suffix runs from 0 to 99998, so repeated crashes usually get different file
			// names; an equal draw overwrites the older file.
			int  n = rand.nextInt(99999);
			String filename = (G.APP_VERSION + "-" + Integer.toString(n));

			final BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH + "/" + filename+".stacktrace"));
			try
			{
				bos.write(G.ANDROID_VERSION + "\n");
				bos.write(G.PHONE_MODEL + "\n");
				bos.write(G.CPU_ABI + " " + "pult" + "\n");
				bos.write(result.toString());
				bos.flush();
			}
			finally
			{
				bos.close();
			}
			Thread thread = new Thread()
			{
				@Override
				public void run() 
				{
					ExceptionHandler.submitStackTraces();
				}

			};
			thread.start();
		}
		catch (Exception ebos)
		{
			ebos.printStackTrace();
		}
		// Reached even when writing failed, since that exception is caught above; the wrapped
		// handler must not be null.
		defaultExceptionHandler.uncaughtException(t, e);
	}
}
