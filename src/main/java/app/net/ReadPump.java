/*
 * Reads repeatedly through the owner's reader, subtracting each read count from both the read and
 * write states. A negative read applies 40103, a read state at or below zero applies 40001, and
 * the loop otherwise stops on a zero read or once the owner is done.
 */
package app.net;

final public class ReadPump implements Action {
  @Override
  public final void perform() {
    do {
      int ret = ReadResult.getOwner(owner).readWithLimit(ReadResult.getOptions(owner), ReadResult.getWriteState(owner));
      if (ret < 0) {
        ReadResult.applyResult(owner, 40103);
        return;
      } else {
        // A zero read still completes the owner when the read state is already exhausted.
        if (ret == 0) {
          if (ReadResult.getReadState(owner) <= 0)
            ReadResult.applyResult(owner, 40001);

          return;
        } else {
          ReadResult.setReadState(owner, ReadResult.getReadState(owner) - ret);
          ReadResult.setWriteState(owner, ReadResult.getWriteState(owner) - ret);
          if (ReadResult.getReadState(owner) <= 0) {
            ReadResult.applyResult(owner, 40001);
            return;
          }

          if (!owner.isDone()) continue;

          return;
        }
      }
    } while (true);
  }

  ReadPump(ReadResult owner) {
    this.owner = owner;
  }

  final ReadResult owner;
}
