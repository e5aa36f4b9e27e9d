// Stand-in for the one class of androidx.room:room-rxjava3 (not served here) that Room's compiler
// looks for before it accepts a Maybe return; for a Maybe it generates only Maybe.fromCallable.
package androidx.room.rxjava3;

public final class RxRoom {
  private RxRoom() {}
}
