/*
 * Builds and wires an object graph from beans that a subclass supplies in configure(). Each bean
 * is held as a MethodBinding in a map keyed by class. initialize() first records which bean
 * classes each not-yet-active binding needs through its @Inject fields and one-argument @Inject
 * methods. It then orders the bindings so dependencies come first, and creates, injects and runs
 * the @Initializer method of each one in that order. Type lookups accept an interface or
 * superclass and fail on zero or several matches, and getBean() reads the finished instances
 * afterwards.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Dependency tree:
 *
 * Initialization steps
 * ====================
 * 1. resolve deps from @Inject fields/methods
 * 2. sort beans
 * 3. instantiate
 * 4. inject beans and run initializer
 */

public abstract class BeanContainer {
    /**
     * Logger is named after the runtime subclass, so its debug trace appears under the concrete
     * container's category.
     */
    private Logger log = Logger.getLogger(getClass());

    /**
     * Maps each bean class to its MethodBinding; insertion order is kept, so the order beans are
     * added decides which ready bean the sort picks first and the order of the graph output.
     */
    private LinkedHashMap beans = new LinkedHashMap();

    /**
     * Called at the start of initialize(); implementations add beans here through register,
     * registerPrototype or addBeanClass.
     */
    protected abstract void configure();

    /**
     * The instance is stored as already active, so initialize() neither injects into it nor runs
     * its initializer; it only serves as a dependency for other beans.
     */
    public final void register(Object instance) {
        registerBean(instance, true);
    }

    public final void registerPrototype(Object instance) {
        registerBean(instance, false);
    }

    public final void registerBean(Object instance, boolean singleton) {
        Class clazz = instance.getClass();
        MethodBinding binding = new MethodBinding(clazz);
        binding.instance = instance;
        binding.active = singleton;
        findInitMethod(binding, null);
        // put replaces any earlier binding for the same class without error, unlike addBeanClass,
        // which throws on a duplicate.
        beans.put(clazz, binding);
    }

    /**
     * The steps must run in this order: sorting reads the dependency classes gathered in the first
     * pass, and creation follows the sorted order so each dependency's instance exists before it
     * is injected.
     */
    public final void initialize() {
        log.debug("Configuring...");
        configure();

        log.debug("Resolving dependencies...");
        for (Object o : beans.values()) {
            MethodBinding binding = (MethodBinding) o;
            // Active bindings come from register() and keep an empty dependency set, so the sort
            // can place them at any point.
            if (!binding.active) {
                resolveBeanDependencies(binding);
            }
        }

        log.debug("Sorting...");
        List beanClasses = sortedBeanClasses();
        log.debug("Built dependency tree, creation order is " + beanClasses);

        createBeans(beanClasses);
    }

    private void wireDependencies() {
        for (Object o : beans.values()) {
            MethodBinding binding = (MethodBinding) o;
            if (!binding.active) {
                resolveBeanDependencies(binding);
            }
        }
    }

    /**
     * Walks classes in dependency order and finishes only bindings that are still inactive.
     */
    private void createBeans(List classes) {
        for (Iterator i = classes.iterator(); i.hasNext();) {
            Class clazz = (Class) i.next();
            MethodBinding binding = (MethodBinding) beans.get(clazz);
            if (!binding.active)
                initializeBean(binding);
        }
    }

    private void initializeBean(MethodBinding binding) {
        // A null instance means the bean was added as a class and is built with its no-argument
        // constructor; a non-null one was handed in through registerPrototype.
        if (binding.instance == null) {
            log.debug("BEAN: " + binding.type.getSimpleName());
            binding.instance = instantiate(binding.type);
        } else {
            log.debug("BEAN: " + binding.type.getSimpleName());
        }
        // Injection comes before the initializer so the @Initializer method can already use its
        // dependencies; active is set last, so an exception leaves the binding inactive.
        injectBean(binding);
        invokeInitMethod(binding);
        binding.active = true;
    }

    private void invokeInitMethod(MethodBinding binding) {
        if (binding.method != null) {
            String method = binding.type.getSimpleName() + "." + binding.method.getName() + "()";
            binding.method.setAccessible(true);
            try {
                log.debug("Init " + method);
                binding.method.invoke(binding.instance);
            } catch (IllegalArgumentException e) {
                throw new AppException2(method + " failed - " + e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new AppException2(method + " failed - " + e.getMessage(), e);
            } catch (InvocationTargetException e) {
                // Reports the initializer's own exception rather than the reflective wrapper, so
                // the message shows what failed inside the bean.
                Throwable cause = e.getCause();
                throw new AppException2(method + " failed - " + cause.getMessage(), cause);
            }
        }
    }

    private void injectBean(MethodBinding binding) {
        Class clazz = binding.type;
        // Includes fields declared in superclasses, private ones too; the set is a HashSet, so the
        // order of injection among fields is not fixed.
        for (Iterator it = getAllFields(clazz).iterator(); it.hasNext();) {
            Field field = (Field)it.next();
            if (field.isAnnotationPresent(Inject.class)) {
                String fqname = clazz.getSimpleName() + "." + field.getName();
                field.setAccessible(true);
                try {
                    log.debug("Injecting " + fqname);
                    field.set(binding.instance, resolveInstance(field.getType()));
                } catch (Exception e) {
                    throw new AppException2("Failed to inject " + fqname + " - " + e.getMessage(), e);
                }
            }
        }
        for (Iterator it = getAllMethods(clazz).iterator(); it.hasNext();) {
            Method mtd = (Method)it.next();
            if (mtd.isAnnotationPresent(Inject.class)) {
                String fqname = clazz.getSimpleName() + "." + mtd.getName() + "(...)";
                // Only the first parameter type is resolved and passed, so an @Inject method is
                // expected to take exactly one argument.
                Object arg1 = resolveInstance(mtd.getParameterTypes()[0]);
                mtd.setAccessible(true);
                try {
                    log.debug("Injecting " + fqname);
                    mtd.invoke(binding.instance, arg1);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw new AppException2("Failed to inject " + fqname + " - " + cause.getMessage(), cause);
                } catch (Exception e) {
                    throw new AppException2("Failed to inject " + fqname + " - " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * During initialize() the matching instance is already set, because the sort placed that bean
     * earlier and it was either handed in or created first.
     */
    private Object resolveInstance(Class interf) {
        Class resolvedInterface = resolveType(interf);
        MethodBinding resolvedBinding = (MethodBinding) beans.get(resolvedInterface);
        return resolvedBinding.instance;
    }

    private Class resolveType(final Class interf) {
        if (beans.get(interf) != null)
            return interf;
        Set classes = new HashSet();
        for (Iterator it = beans.values().iterator(); it.hasNext();) {
            MethodBinding binding = (MethodBinding) it.next();
            if (interf.isAssignableFrom(binding.type)) {
                classes.add(binding.type);
            }
        }
        if (classes.size() == 1) {
            Iterator it = classes.iterator();
            if (it.hasNext())
                return (Class) it.next();
        } else if (classes.size() > 1) {
            throw new AppException2("Ambiguous matches for " + interf.getSimpleName() + ": " + classes);
        }
        throw new AppException2("No bean of type " + interf.getSimpleName() + " found in module");
    }

    /**
     * Each round scans the remaining bindings in insertion order, moves the first whose
     * dependencies are all placed, and repeats. Example: remaining [A needs B, B needs nothing]
     * places B in round one and A in round two, giving [B, A].
     */
    private List sortedBeanClasses() {
        LinkedHashMap beanMap = new LinkedHashMap();

        LinkedHashSet remaining = new LinkedHashSet(beans.values());
        while (!remaining.isEmpty()) {
            MethodBinding ready = null;
            for (Iterator iterator = remaining.iterator(); iterator.hasNext();) {
                MethodBinding binding = (MethodBinding) iterator.next();
                boolean found = true;
                for (Iterator it = binding.types.iterator(); it.hasNext();) {
                    Class c = (Class) it.next();
                    if (!beanMap.containsKey(c)) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    ready = binding;
                    break;
                }
            }
            // No remaining binding has all its dependencies placed, as with a cycle where A needs
            // B and B needs A; the message lists stuck and placed beans and appends the whole
            // graph in DOT form.
            if (ready == null)
                throw new AppException2("Cyclic or unsatisfied deps in tree: " + describeBeans(remaining) + "Ok tree: " + describeBeans(beanMap.values()) + dependencyGraphDot());
            beanMap.put(ready.type, ready);
            remaining.remove(ready);
        }
        return new ArrayList(beanMap.keySet());
    }

    /**
     * Lists each bean as a line "Name => " followed by one indented line per dependency class.
     */
    private static String describeBeans(Collection beans) {
        StringBuilder s = new StringBuilder();
        for (Iterator iterator = beans.iterator(); iterator.hasNext();) {
            MethodBinding binding = (MethodBinding) iterator.next();
            s
                    .append(binding.type.getSimpleName())
                    .append(" => ");
            s.append("\n");
            for (Iterator it = binding.types.iterator(); it.hasNext();) {
                Class c = (Class) it.next();
                s.append("    " + c.getSimpleName() + "\n");
            }
        }
        return s.toString();
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; failures are rethrown as
     * AppException2 carrying the class name.
     */
    private Object instantiate(Class c) {
        String clazz = c.getName();
        Object instance;
        try {
            log.debug("Instantiating new " + c.getSimpleName() + "()");
            instance = c.newInstance();
        } catch (InstantiationException e) {
            // newInstance usually reports no cause (abstract class, interface, no default constructor)
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new AppException2("new failed for " + clazz + "<init>() - " + cause.getMessage(), cause);
        } catch (IllegalAccessException e) {
            throw new AppException2("new failed for " + clazz + "<init>() - " + e.getMessage(), e);
        }
        return instance;
    }

    /**
     * Returns the initialized bean for the given type.
     */
    public final Object getBean(Class c) {
        // Same lookup as injection: an interface or superclass works when exactly one bean
        // matches.
        Class beanClazz = resolveType(c);
        MethodBinding methodBinding = (MethodBinding) beans.get(beanClazz);
        if (methodBinding.instance == null) {
            throw new AppException2(c.getSimpleName() + " not initialized yet.");
        }
        return methodBinding.instance;
    }

    public final void addBeanClass(Class clazz) {
        MethodBinding mBinding = new MethodBinding(clazz);
        for (Iterator it = getAllMethods(mBinding.type).iterator(); it.hasNext();) {
            Method mtd = (Method)it.next();
            if (mtd.isAnnotationPresent(Initializer.class))
                mBinding.method = mtd;
        }

        if (beans.containsKey(clazz))
            throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " already added.");
        beans.put(clazz, mBinding);
    }

    private void addNamedBeanClass(Class clazz, String name) {
        MethodBinding mBinding = new MethodBinding(clazz);
        for (Iterator it = getAllMethods(mBinding.type).iterator(); it.hasNext();) {
            Method mtd = (Method)it.next();
            if (mtd.isAnnotationPresent(Initializer.class))
                mBinding.method = mtd;
        }

        if (beans.containsKey(clazz))
            throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " already added.");
        beans.put(clazz, mBinding);
    }

    private void resolveBeanDependencies(MethodBinding binding) {
        Class clazz = binding.type;
        for (Iterator it = getAllFields(clazz).iterator(); it.hasNext();) {
            Field field = (Field)it.next();
            if (field.isAnnotationPresent(Inject.class)) {
                binding.addType(resolveType(field.getType()));
            }
        }
        for (Iterator it = getAllMethods(clazz).iterator(); it.hasNext();) {
            Method m = (Method)it.next();
            if (m.isAnnotationPresent(Inject.class)) {
                binding.addType(resolveType(m.getParameterTypes()[0]));
            }
        }
    }

    /**
     * Walks from beanClass up through every superclass to Object, gathering the declared fields at
     * each level.
     */
    private static Set getAllFields(Class beanClass) {
        Set fields = new HashSet();
        Class iterateFrom = beanClass;
        while (iterateFrom != null) {
            Field[] declaredFields = iterateFrom.getDeclaredFields();
            fields.addAll(Arrays.asList(declaredFields));
            iterateFrom = iterateFrom.getSuperclass();
        }
        return fields;
    }

    /**
     * Collects declared methods of the class and all superclasses; an overriding method and the
     * one it overrides are both kept, since their declaring classes differ.
     */
    private static Set getAllMethods(Class beanClass) {
        Set methods = new HashSet();
        Class iterateFrom = beanClass;
        while (iterateFrom != null) {
            Method[] declaredMethods = iterateFrom.getDeclaredMethods();
            methods.addAll(Arrays.asList(declaredMethods));
            iterateFrom = iterateFrom.getSuperclass();
        }
        return methods;
    }

    private void findInitMethod(MethodBinding mBinding, String initMethod) {
        for (Iterator it = getAllMethods(mBinding.type).iterator(); it.hasNext();) {
            Method mtd = (Method)it.next();
            if (mtd.isAnnotationPresent(Initializer.class))
                mBinding.method = mtd;
        }
    }

    private static Method findDeclaredMethod(Class mClass, String name, Class[] types) throws NoSuchMethodException {
        Class c = mClass;
        while(c != null) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }

    private String describe() {
        return describeBeans(beans.values());
    }
    
    /**
     * Builds a Graphviz DOT digraph: a bean with no dependencies becomes a lone node, otherwise
     * there is one edge per dependency, pointing from the bean to the class it needs.
     */
    private String dependencyGraphDot() {
        StringBuilder s = new StringBuilder();
        s.append("digraph " + getClass().getSimpleName() + " {\n");
        s.append("\tnode [color=lightblue2, style=filled];\n");
        for (Iterator it = beans.values().iterator(); it.hasNext();) {
            MethodBinding methodBinding = (MethodBinding) it.next();
            if (methodBinding.types.isEmpty()) {
                s.append("\t\"" + methodBinding.type.getSimpleName() + "\"");
                s.append(";\n");
            } else {
                for (Iterator iterator = methodBinding.types.iterator(); iterator.hasNext();) {
                    Class type = (Class) iterator.next();
                    s.append("\t\"" + methodBinding.type.getSimpleName() + "\"");
                    s.append(" -> ");
                    s.append("\"" + type.getSimpleName() + "\"");
                    s.append(";\n");
                }
            }
        }
        s.append("}");
        return s.toString();
    }
    
}
