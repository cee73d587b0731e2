package valnonix.apps.vd.activity.result;

/** Marker interface. */
public interface ActivityResultMarker {
}
