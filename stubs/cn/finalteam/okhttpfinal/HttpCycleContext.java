// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served: HttpCycleContext,
// the screen-like object whose task key the requests it starts are filed under.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    /** The key under which requests started for this context are kept (see HttpTaskHandler). */
    String getHttpTaskKey();
}
