package org.fenrelia;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.Client;
import org.eclipse.rap.rwt.client.service.ClientService;
import org.eclipse.rap.rwt.client.service.StartupParameters;
import org.eclipse.rap.rwt.internal.application.ApplicationContextImpl;
import org.eclipse.rap.rwt.internal.lifecycle.LifeCycle;
import org.eclipse.rap.rwt.internal.lifecycle.LifeCycleFactory;
import org.eclipse.rap.rwt.internal.lifecycle.SimpleLifeCycle;
import org.eclipse.rap.rwt.internal.resources.ResourceDirectory;
import org.eclipse.rap.rwt.internal.resources.ResourceManagerImpl;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.service.ResourceManager;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.graphics.ImageDataFactory;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import standin.agent.AgentServer;

/**
 * The tests' set-up: the stand-in agent started in-process, with its repository and monitor schemas and its work
 * folder of its own, and the environment that an entry point has after connecting to it.
 */
final class StandinAgent
{
	final AgentServer server;
	final Environment env = new Environment();
	final String schema = "t" + UUID.randomUUID().toString().substring(0, 8);
	final File workDir;

	/** Display.sleep as the program has it in SWT_COMPATIBILITY mode: a runner thread is waited for with it. */
	public static class SleepingLifeCycle extends SimpleLifeCycle
	{
		public SleepingLifeCycle(ApplicationContextImpl context)
		{
			super(context);
		}

		@Override
		public void sleep()
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Starts the agent (further settings as name, value pairs) and connects a new current environment in group szGroup;
	 * fInit: the repository is made from the sample initialisation file first.
	 */
	static StandinAgent start(String szGroup, boolean fInit, String... settings) throws Exception
	{
		return new StandinAgent(szGroup, fInit, settings);
	}

	private StandinAgent(String szGroup, boolean fInit, String... settings) throws Exception
	{
		workDir = Files.createTempDirectory("standin").toFile();
		Properties props = new Properties();
		props.setProperty("port", "0");
		props.setProperty("repository.schema", schema);
		props.setProperty("monitor.schema", schema + "mon");
		props.setProperty("workDir", workDir.getPath());
		for (int i = 0; i < settings.length; i += 2)
			props.setProperty(settings[i], settings[i + 1]);
		server = new AgentServer(props);
		server.start();
		env.szAgentIP = "127.0.0.1";
		env.iAgentPort = server.getPort();
		env.GroupId = szGroup;
		env.Lang = new Globalization("english");
		use();
		env.Agent = new AgentCommunication(env);
		env.Agent.connectAgent();
		if (!fInit)
			return;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				StandinAgent.class.getResourceAsStream("/SampleRepositoryFiles_PostgreSQL/Repository-Init.tcVRCF"), StandardCharsets.UTF_8)))
		{
			for (String szLine = reader.readLine(); szLine != null; szLine = reader.readLine())
			{
				if (szLine.startsWith("*STM:"))
					assertTrue(szLine, RepoAccess.repositorySql(szLine.substring(7), true, false).bResult);
			}
		}
	}

	/** Makes this agent's environment the current one. */
	StandinAgent use()
	{
		Dashboard.setEnvironment(env);
		return this;
	}

	/**
	 * The session's display, shell, main composite and right side as the dashboard's entry point has them (needs RAP's
	 * TestContext); blocking waits sleep as in SWT_COMPATIBILITY mode. The fixture keeps no image data, which
	 * RightSide.getImage colours and scales: the images go into its cache as they are.
	 */
	RightSide openDisplay()
	{
		return openDisplay(SleepingLifeCycle.class);
	}

	/** openDisplay with another life cycle, for example one that lets a MessageBox open. */
	RightSide openDisplay(Class<? extends LifeCycle> lifeCycle)
	{
		LifeCycleFactory lifeCycles = ContextProvider.getApplicationContext().getLifeCycleFactory();
		lifeCycles.deactivate();
		lifeCycles.configure(lifeCycle);
		lifeCycles.activate();
		use();
		env.fRAP = true;
		env.fontName = "Arial";
		env.mainDisplay = new Display();
		env.mainShell = new Shell(env.mainDisplay);
		env.mainShell.setSize(1200, 800);
		env.mainComposite = new Composite(env.mainShell, SWT.NONE);
		env.mainComposite.setLayout(new GridLayout(2, false));
		env.imageMap.clear();
		for (String szImage : new File(StandinAgent.class.getResource("/org/fenrelia/img").getPath()).list())
			for (int nSize : new int[] { 12, 16, 20, 24, 32, 48, env.treeIconSize })
				for (String szGray : new String[] { "true", "false" })
					env.imageMap.put(szImage + "+" + nSize + "+" + szGray, new Image(env.mainDisplay, nSize, nSize));
		env.mainRightSide = new RightSide(env.mainComposite, SWT.NONE, 1);
		return env.mainRightSide;
	}

	/** Disconnects, stops the agent and drops its schemas. */
	void stop() throws Exception
	{
		if (env.Agent != null)
			env.Agent.disconnectAgent(true);
		Dashboard.setEnvironment(null);
		server.stop();
		Properties settings = AgentServer.defaults();
		try (Connection c = DriverManager.getConnection(settings.getProperty("repository.url"), settings.getProperty("repository.user"),
				settings.getProperty("repository.password")); Statement st = c.createStatement())
		{
			st.execute("DROP SCHEMA IF EXISTS " + schema + " CASCADE");
			st.execute("DROP SCHEMA IF EXISTS " + schema + "mon CASCADE");
		}
	}

	/**
	 * Sets licence features as confirmed (szSet: s_MainFeatures, s_CollFeatures or s_Features of AgentCommunication), which
	 * the stand-in never does: for a test's own code only, before the job's code runs; collectLicenseInfo drops them.
	 */
	@SuppressWarnings("unchecked")
	static void confirm(String szSet, int... features) throws Exception
	{
		Field field = AgentCommunication.class.getDeclaredField(szSet);
		field.setAccessible(true);
		for (int nFeature : features)
			((Set<Integer>) field.get(null)).add(nFeature);
	}

	/**
	 * What the screens that colour their images need beyond openDisplay: the branding as an entry point sets it, and
	 * images that keep their data, which the test fixture drops.
	 */
	void colourScreens() throws Exception
	{
		Dashboard.BrandingSettings = SWTHelper.getBrandingSettings("/theme.ini");
		RWT.getUISession().setAttribute("currEnv", env);
		SWTHelper.setBranding();
		// RAP's own resource manager, which keeps the images' data in the work folder
		ResourceDirectory directory = new ResourceDirectory();
		directory.configure(workDir.getPath());
		ResourceManager resources = new ResourceManagerImpl(directory);
		ApplicationContextImpl application = ContextProvider.getApplicationContext();
		Field field = ApplicationContextImpl.class.getDeclaredField("resourceManager");
		field.setAccessible(true);
		field.set(application, resources);
		field = ImageDataFactory.class.getDeclaredField("resourceManager");
		field.setAccessible(true);
		field.set(application.getImageDataFactory(), resources);
	}

	/**
	 * A page's start: the dashboard's settings name this agent and group, the browser gives the startup parameters
	 * (name, value pairs; needs RAP's TestContext); returns the composite that the page's entry point fills.
	 */
	Composite openPage(TestContext context, String... parameters)
	{
		Dashboard.mainEnv = new Environment();
		Dashboard.mainEnv.szAgentIP = "127.0.0.1";
		Dashboard.mainEnv.iAgentPort = server.getPort();
		Dashboard.mainEnv.GroupId = env.GroupId;
		Dashboard.mainEnv.Lang = env.Lang;
		HashMap<String, String> Parameters = new HashMap<String, String>();
		for (int i = 0; i < parameters.length; i += 2)
			Parameters.put(parameters[i], parameters[i + 1]);
		context.replaceClient(new Client()
		{
			public <T extends ClientService> T getService(Class<T> type)
			{
				return type != StartupParameters.class ? null : type.cast(new StartupParameters()
				{
					public Collection<String> getParameterNames()
					{
						return Parameters.keySet();
					}

					public String getParameter(String szName)
					{
						return Parameters.get(szName);
					}

					public List<String> getParameterValues(String szName)
					{
						return Arrays.asList(Parameters.get(szName));
					}
				});
			}
		});
		return new Composite(new Shell(Display.getCurrent() != null ? Display.getCurrent() : new Display()), SWT.NONE);
	}
}
