package com.adobe.acrobat.gui;

import com.adobe.acrobat.filters.Base64Engine;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Frame;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import netscape.security.PrivilegeManager;

/** Represent the information to deal with httpAuthentication. */

public class Authenticator implements Runnable
{
	/** The max number of connection attempts. */
	private final static int kMaxRetry = 5;

	/** The URL associated with this connection. */
	private URL url;


	/** The user name for the authentication.*/
	private String userName;

	/** The password for the authentication.*/
	private String password;

	/** The parent frame.*/
	private Frame parent;

	/** The dialog used to show the connection status.*/
	private ConnectionStatusDialog statusDialog;

	/** The dialog used to ask for the authentication info.*/
	private AuthenticateDialog authDialog;

	/** The encoded authentication info. */
	private String base64Auth;

    /** The thread that probe the web server to get a response to a head request.*/
    private Thread worker;

    /** Did we establish a connection with the web server or not.*/
    private boolean connectionNotPossible = false;

    /** How many times the user has tried to enter the authentication. */
    private int numberOfAuthAttempts = 0;

    /** The last response code from the HEAD request.*/
    private int rc = -1;

    /** Did the use cancel the authentication.*/
    private boolean userCanceled = false;

    /** Did the web server accept the byte ranges.*/
    private boolean acceptRanges = false;

    /** The content length if known.*/
    private int contentLength = -1;

    /** Did we already did the authentication.*/
    private boolean checkDone;


	/** Constructor for Authenticator.
	@param url The URL associated with this object.
	@param parent The parent frame that will be used to display the dialog box (busy and auth).
	@exception Exception A generic exception.
	*/
	public Authenticator(URL url, Frame parent) throws Exception
	{

		this.url = url;
		this.parent = parent;
		checkDone = false;

		computeAuthorization();
	}

	/** Compute the authorization information. This could link to a window where the user provides the information.*/
	public void computeAuthorization() throws Exception
	{
	    // assume the user does not cancel the authentication.
		this.userCanceled = false;
		if (!ReaderPrefs.getEnableProxySettings())
			return;
		else
		    if (!checkDone) // this is called for the first time. We check if there is any authentication stored.
		    {
                this.restoreAuthorization();

                checkAuthorization();

                if (this.connectionNotPossible)
                    throw new NoRouteToHostException(Util.getErrorString("Error:HTTP:NoRouteToHost"));
                else
                    if (authDialog != null)
                        authDialog.dispose();
            }
		}
	/** Check if the server requires an authorization or not.
	The user may need to pass a user name and password.
	<p> We send a HTTP HEAD request to get the response code.
	**/
	private void checkAuthorization()
	{
		if (url.getProtocol().equals("http"))
			httpValidation();

	}

	/** Send a HTTP HEAD request to the web server and get the response.*/
	private void getResponseToHeadRequest()
	{
		// -1 stays the response code if no response is received.
		rc = -1;

		try
		{
			Session theSession = Session.getTheSession ();
			if (theSession.isIE())
            {
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            }
            else if (theSession.isNetscape())
            {
                //Full access enabled on netscape
                PrivilegeManager.enablePrivilege ("UniversalConnect");
            }

            for (int i = 0; i < kMaxRetry; i++)
            {
                try
                {
                    URLConnection aURLConnection = url.openConnection();
                    // only HTTP connections are probed.
                    if (aURLConnection instanceof HttpURLConnection)
                    {
                        // we know we can cast.
                        HttpURLConnection aHTTPURLConnection =
                            (HttpURLConnection)aURLConnection;
                        aHTTPURLConnection.setRequestMethod("HEAD");

                        // after we send the HEAD request, we might need to send the username:passwd
                        if (base64Auth != null)
                            aHTTPURLConnection.setRequestProperty("Authorization",base64Auth);
                        // send the head request
                        aHTTPURLConnection.connect();
                        // get the response code
                        rc = aHTTPURLConnection.getResponseCode();
                        Log.clog("*** rc = " + rc);

                        // get the Accept Range header if any. and get the content length if any
                        String HeaderAcceptsRanges = aHTTPURLConnection.getHeaderField("Accept-Ranges");
                        acceptRanges = ((HeaderAcceptsRanges != null) && HeaderAcceptsRanges.equals("bytes"));
                        contentLength = aHTTPURLConnection.getContentLength();

                        // disconnect
                        aHTTPURLConnection.disconnect();
                   }
                   return;

                 } // try
                 catch (NoRouteToHostException e)
                 {
                    connectionNotPossible = true;
                    return;
                 }
                 catch (UnknownHostException e)
                 {
                    connectionNotPossible = true;
                    return;
                 }
                 catch (Exception e)
                 {
                 	Log.clog("*** exception  = " + e);
                    if (i == kMaxRetry - 1)
                    {
                    	connectionNotPossible = true;
                    	new ErrorDialog(parent, e);
                    }
                 } // catch
            } // for

		} // try
		finally
		{
            try
            {
                Thread.sleep(1000); // wait for the UI to appear.
            }
            catch (Exception e2)
            {
            }
            statusDialog.setVisible(false);
            // Disposed on the event thread: a dispose from here waits for that thread, which joins this one.
            final java.awt.Window shown = statusDialog;
            java.awt.EventQueue.invokeLater(new Runnable() { public void run() { shown.dispose(); } });
		}

	}

	/** The thread launch the HTTP HEAD request.*/
	public void run()
	{
		// send the head request
		getResponseToHeadRequest();
	}

    /** Ask for authorization information.*/
    private void seekAuthorizationFromUser()
    {
        // 2 possibilities. We have never seen the domain. We need to ask for authorization. we had the same domain before and it did not work.
		if (Session.getTheSession().isANewDomain(url) || numberOfAuthAttempts > 1)
		{
			createDialog();
			authDialog.setVisible(true);
			this.userName = authDialog.getUserName();
			this.password = authDialog.getPassword();
			this.base64Auth = getBASICAuthorization();
		}

       numberOfAuthAttempts++;

    }

	/** Do the authentication socket hand shake to get the Auth information.*/
	private void httpValidation()
	{
		if (base64Auth != null)    // we have a previously saved authorization info
		{
		    seekAuthorizationFromUser(); // we may or may not have user name and password. this method will fill up userName and password if it fails.
		    if (authDialog != null && authDialog.didUserCancel())
            {
                userName = null;
                password = null;
                checkDone = false;
                return;
            }
		}

		// we have never try that authorization or it did not work. We ask the user now.

		this.statusDialog = new ConnectionStatusDialog(parent, this);

        rc = -1;

        do
        {
            worker = new Thread(this, "Authenticator");
            worker.start();
            try
            {
                try
                {
                    statusDialog.setVisible(true);
                    if (didUserCancel())
                        break;
                }
                catch (Exception e)
                {
                }
                if (worker.isAlive())
                    worker.join(); // this shouldn't be required
            }
            catch (InterruptedException ee){};

            if (rc == HttpURLConnection.HTTP_UNAUTHORIZED     // wrong authorization
            )
            {
                if (numberOfAuthAttempts > 0)
                    new ErrorDialog(parent, Util.getErrorString("Error:HTTP:Unauthorized"));
                Session.getTheSession().removeDomain(url);
                seekAuthorizationFromUser(); // the ui will be updated.
            }
            else if (rc == HttpURLConnection.HTTP_OK && base64Auth != null)
            {
                // the username/passwd is valid. store the domain so that we will be able to access later on.
                Session.getTheSession().addDomain(url, base64Auth);
                if (authDialog != null)
                    if (authDialog.getSaveState()) // save the authorization
                        ReaderPrefs.addAuthorization(url, base64Auth);
                    else // do not save the authorization
                        ReaderPrefs.removeAuthorization(url); // assume that if there is one there was a reason for it.
            }
            else if (rc != HttpURLConnection.HTTP_OK) // not autho and not approved
            {
                connectionNotPossible = true;
                break;
            }
        }
        while (rc != HttpURLConnection.HTTP_OK && authDialog != null && !didUserCancel()); // get out of the loop if we got a 200 or if the user canceled.

		if (authDialog != null)
        {
			if (didUserCancel())
            {
                userName = null;
                password = null;
                checkDone = false;
            }
            else
            {
                userName = authDialog.getUserName();
                password = authDialog.getPassword();
                checkDone = true;
            }
        }


	}

	/** Did the used canceled.*/
	public boolean didUserCancel()
	{
		return !(userCanceled == false && (authDialog == null || authDialog.didUserCancel() == false));
	}

	/** Restore authorization from the session or the prefs database.
	*/
	private void restoreAuthorization()
	{
		// check if we have a Basic Authorization that has already been used.

		this.base64Auth = Session.getTheSession().getDomainAuth(url);
		if (base64Auth == null) // there is none.
		{
			// check if a previous authorization is there.
			this.base64Auth = ReaderPrefs.getAuthorization(url);
		}
		String copy = base64Auth;
		// if we have authentication info, parse the userName and password.
		if (copy != null)
		{
			copy = Base64Engine.decode(copy.substring(copy.indexOf(' ')));
			int separator = copy.indexOf(':');
			this.userName = copy.substring(0, separator);
			this.password = copy.substring(separator + 1);
		}
	}

	/** Create a new Authenticator from a new URL.
	@param url the new URL to use
	@return The authenticator with the URL updated.
	@exception Exception Something went wrong during the construction.
	*/
	public Authenticator getNewAuthenticator(URL url) throws Exception
	{
		return new Authenticator(url, this.parent);
	}

	/** Create the authdialog.*/
	private void createDialog()
	{
		if (authDialog == null)
		{
			authDialog = new AuthenticateDialog (parent, url, Util.getDialogString ("Authenticate:HTTPBox"));
			if(base64Auth != null)
				authDialog.preFill(userName, password);
		}

	}


	/** Creates a BASIC authentication information.*/
	public String getBASICAuthorization()
	{
		if (userName == null)
		{
			return null;
		}
		else
		{
			String userPass = userName + ":" + password;
			return "BASIC " + Base64Engine.encode(userPass);
		}
	}

    /** Returns the URL from this object.*/
    public URL getURL()
    {
        return url;
    }

    /** Determine if we can do byte range.*/
    public boolean canDoByteRanges()
    {
        try
        {
            if (this.worker != null)
                this.worker.join();
        }
        catch (InterruptedException e) {}
        if (userName != null)
            return false;
        return acceptRanges;
    }

    /** Returns the content length if it is known.*/
    public int getContentLength()
    {
        try
        {
            if (this.worker != null)
                this.worker.join();
        }
        catch (InterruptedException e) {}
        return contentLength;
    }
    /** Cancel the connection setup. */
    void cancel()
    {
    	worker.stop();
    	userCanceled = true;

    }

}
