package com.sonyericsson.capuchin.kit.reflection;

/**
 * Calls a method by its name where CLDC has no reflection. Each API class
 * has a generated subclass, datatypes.&lt;Class&gt;Reflection, created with
 * Class.forName(...).newInstance(), that dispatches every registered name.
 */
public abstract class ReflectME {

	/**
	 * Calls the method of the given name.
	 *
	 * @param methodName the name of the method
	 * @param obj the object the method belongs to, or null for a static one
	 * @param parameters the arguments of the call
	 * @return the result of the call, or null
	 * @throws IllegalMethodNameException if no method of that name has
	 *             been registered
	 */
	public abstract Object invoke(String methodName, Object obj,
			Object[] parameters);

}
