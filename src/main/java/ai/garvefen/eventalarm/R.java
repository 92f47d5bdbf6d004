package ai.garvefen.eventalarm;

public final class R {
    private R() {}
}
