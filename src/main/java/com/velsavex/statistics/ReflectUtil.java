package com.velsavex.statistics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.velsavex.statistics.util.Logger;

public class ReflectUtil {

    /**
     * Calls a public method, possibly inherited, found through getMethod. Returns null for a null
     * instance or name, and whenever the lookup or call throws; a throw is logged. A null result
     * therefore cannot tell a failure from a method that returned null.
     */
    public static Object invokeInstanceMethod(Object instance, String methodName,
                                              Class[] paramTypes, Object... paramValues) throws Exception {
        if (instance == null || methodName == null) {
            return null;
        }
        try {
            Class cls = instance.getClass();
            if (cls == null) {
                return null;
            }
            return invokeMethod(cls, methodName, instance, paramTypes, paramValues);
        } catch (InvocationTargetException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            Logger.error("YzStatisticsReflection", "Error running instance method " + methodName + " on " + instance.toString() + " : " + e.getLocalizedMessage());
        } catch (Exception e) {
            Logger.error("YzStatisticsReflection", "Error running instance method " + methodName + " on " + instance.toString() + " : " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * paramTypes must match the declared parameter types exactly, with primitives given as
     * int.class and so on. paramValues are passed to invoke in the same order.
     */
    private static Object invokeMethod(Class cls, String methodName,
                                       Object instance, Class[] paramTypes, Object... paramValues) throws Exception {
        if (cls == null || methodName == null) {
            return null;
        }
        Method method = cls.getMethod(methodName, paramTypes);
        if(method == null){
            return null;
        }
        return method.invoke(instance, paramValues);
    }


    /**
     * Loads the class by name and invokes a static method with a null receiver. Any exception is
     * logged and turned into a null return.
     */
    public static Object invokeStaticMethod(String classname, String methodName,
                                            Class[] paramTypes, Object... paramValues) throws Exception {
        try {
            Class cls = Class.forName(classname);
            return invokeMethod(cls, methodName, null, paramTypes, paramValues);
        } catch (InvocationTargetException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
            Logger.error("YzStatisticsReflection", "Error running static method " + methodName + " on " + classname + " : " + e.getLocalizedMessage() + "--" + e.getMessage());
        } catch (Exception e) {
            Logger.error("YzStatisticsReflection", "Error running static method 222>" + methodName + " on " + classname + " : " + e.getMessage());
            Logger.error("YzStatisticsReflection", "Error running static method 333>" + methodName + " on " + classname + " : " + e.getLocalizedMessage());
        }

        return null;
    }
}
