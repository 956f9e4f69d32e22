package standin.agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** State kept for one client connection of the stand-in agent (open database connections, transaction mode, ...). */
public class Session
{
	public final Map<String, Object> attributes = new HashMap<String, Object>();
	public final String clientAddress;

	private final List<AutoCloseable> closeables = new ArrayList<AutoCloseable>();

	public Session(String clientAddress)
	{
		this.clientAddress = clientAddress;
	}

	/** Closes the resource when the client connection ends. */
	public synchronized void onClose(AutoCloseable c)
	{
		closeables.add(c);
	}

	synchronized void close()
	{
		for (AutoCloseable c : closeables)
		{
			try
			{
				c.close();
			}
			catch (Exception e)
			{
				// nothing more to do for a closing connection
			}
		}
		closeables.clear();
	}
}
