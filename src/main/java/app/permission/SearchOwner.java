package app.permission;

/**
 * What a SearchBarListener serves: the owner of the search bar it listens to.
 */
public interface SearchOwner {
}
