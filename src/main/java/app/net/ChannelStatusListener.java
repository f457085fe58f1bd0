/*
 * Watches a pipe's status on each write. Errors are reported, and the first change to any status
 * other than 10000 detaches this listener, clears its handler entry and runs the pipe's onChange
 * callback.
 */
package app.net;

public final class ChannelStatusListener implements Action {
  final Pipe owner;

  @Override
  public final void onWrite() {
    int status = this.owner.getStatus();
    if(StatusMessages.isErrorCode(status)) {
      Pipe.reportError(this.owner, status);
    } else if(status != Pipe.lastStatus(this.owner)) {
      Pipe.setLastStatus(this.owner, status);
      if(status != 10000) {
        PipeBase base = this.owner;
        StatusRegistration registration = Pipe.registration(this.owner);
        registration.detach(this);
        base.entryFor(registration).handler = null;
        if(this.owner.onChange != null) {
          this.owner.onChange.run();
        }
      }
    }

  }

  ChannelStatusListener(Pipe owner) {
    this.owner = owner;
  }
}
