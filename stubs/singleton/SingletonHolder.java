// Stand-in for the vendor framework's lazy singleton holder that the system-service singletons extend
// (like the platform's hidden android.util.Singleton); nothing here asks it for a value.
package singleton;

public class SingletonHolder<T> {
}
