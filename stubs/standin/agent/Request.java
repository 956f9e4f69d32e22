package standin.agent;

import java.util.Collections;
import java.util.List;

/** One request to the stand-in agent, as AgentCommunication frames it, and the helpers to answer it. */
public class Request
{
	public final int codepoint;
	public final String agentName;	// empty = the agent the client is connected to
	public final String user;
	public final String pwd;
	public final String args;		// the argument string exactly as the caller built it
	public final Session session;	// state of the client connection the request came in on

	public Request(int codepoint, String agentName, String user, String pwd, String args, Session session)
	{
		this.codepoint = codepoint;
		this.agentName = agentName;
		this.user = user;
		this.pwd = pwd;
		this.args = args;
		this.session = session;
	}

	public static final String RC_OK = "00000000";
	public static final String RC_MORE = "00000002";
	public static final String RC_ERROR = "00000008";

	/** One reply: result code 00000000 and the payload. */
	public static List<String> ok(String payload)
	{
		return Collections.singletonList(RC_OK + payload);
	}

	/** One reply: the given 8-character result code and its message. */
	public static List<String> error(String rc, String text)
	{
		return Collections.singletonList(rc + text);
	}
}
