package taurus;

/**
 * A function a template expression can call by name. The template engine evaluates the call's
 * arguments and hands them, with the evaluation context, to evalWithArgs; the returned value
 * replaces the call in the expression.
 */
public abstract class DXFunction {

    public abstract Object evalWithArgs(Object[] args, DXEvalContext context);
}
