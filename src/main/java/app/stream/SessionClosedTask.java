package app.stream;

import app.streamerror.Problem;

/**
 * Task to be executed when a child session is closed. 
 * If it was the current session, it either hands the problem to the user or re-makes the session. 
 *
 */
public final class SessionClosedTask implements Runnable
{
	@Override
	public final void run()
	{
		StreamSystem.log("Child session completed listener: the session closed. ", 15, "stmsup");
		
		// Once the owner is closed, a child closing needs no handling.
		if( this.owner.isDone() )
		{
			return;
		}

		// failed is cleared before the identity check below, so even a stale child closing clears
		// it.
		if( this.owner.failed )
			this.owner.failed = false;

		// Acts only when the closed child is still the session returned by createPullSession. A
		// replaced session closing later is ignored.
		if( this.childSession != this.owner.createPullSession() )
			return;

		final Problem playSessionProblem = Problem.fromContext(this.childSession,false);
		StreamSystem.log("The current session shut down with "+playSessionProblem,15, "stmsup");
		
		if( this.owner.owner.hasSessionFactory() )
		{
			// A missing problem is handled like one flagged retry.
			if( playSessionProblem == null || playSessionProblem.hasItem("retry"))
			{
				
				if( StreamPlayer.isReady(this.owner))
				{
					StreamSystem.log("We have a sua connection and the problem was retry, we should try to re-make the session.", 15, "stmsup");

					// State 1 is set before restartSession is called.
					StreamPlayer.getParent(this.owner).setState((byte)1);
					//We have a SUA connection. Try to re-make the session. 
					this.owner.restartSession();
				}
				else
				{
					//We can't re-initialize in the current state. 
					StreamSystem.log("We have a sua connection and retry problem, but are in a non re-initializable state (perhaps shutdown? "+this.owner.isDone()+") so we go to uninitialized state and do nothing.", 15, "stmsup");
					StreamPlayer.getParent(this.owner).setState((byte)0);
				}
			}
			else
			{
				StreamSystem.log("We have a sua connection but the problem was not a retry, so we got to uninitialized state and gives the problem to the user.", 15, "stmsup");
				StreamPlayer.getParent(this.owner).setState((byte)0);
				this.owner.sendProblem(playSessionProblem);
			}	
		}
		else
		{
			/*
			 * We don't have sua-credentials to re-initialize ourseves with, so we don't do anything. 
			 */
			StreamSystem.log("We don't have a sua connection, so we do nothing.", 15, "stmsup");
		}
	}
	
	
	
	SessionClosedTask(final StreamPlayer parentManager, final BaseSession child)
	{
		this.owner = parentManager;
		this.childSession = child;
	}
	private final BaseSession childSession;
	final StreamPlayer owner;
}
