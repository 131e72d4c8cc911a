package unnamed;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

/**
 * Shared base for key, value and entry views over a map. Offset 0 selects keys and 1 selects
 * values.
 */
abstract class MapCollections {
    EntrySet entrySet;
    KeySet keySet;
    ValuesCollection values;

    /**
     * Определяет равны ли указанные множества -
     * равны если их размеры равны и одинаковы элементы
     *
     * @param set0 - первый сет
     * @param set1 - второй сет
     * @return true, если сеты равны
     */
    public static boolean equalsSet(final Set set0, final Object set1) {
        // Sets are equal when both sizes match and one contains all of the other's elements.
        if (set0 == set1) {
            return true;
        }
        if (set1 instanceof Set) {
            final Set set = (Set) set1;
            try {
                final int size = set0.size();
                final int setSize = set.size();
                return (size == setSize) && set0.containsAll(set);
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * @return количество элементов коллекции.
     */
    protected abstract int colGetSize();

    /**
     * @param obj искомый элемент множества
     * @return позиция данного объекта в множестве
     */
    protected abstract int colIndexOf(final Object obj);

    /**
     * @param index   номер нужного объекта
     * @param colPart какую часть нужно вернуть: 0 - ключ, 1 - значение
     * @return заданную часть элемента, заданная числом index
     */
    protected abstract Object colGetEntry(final int index, final int colPart);

    /**
     * Устанавливает значение элемента по заданному индексу.
     * Возвращает предыдущее значение
     *
     * @return значение до вызова метода
     */
    protected abstract Object colSetValue(final int index, final Object obj);

    /**
     * Удаляет объект с соответствующим индексом
     *
     * @param index позиция объекта в коллекции.
     */
    protected abstract void colRemoveAt(final int index);

    /**
     * Кладет объект в коллекцию
     *
     * @param obj1 ключ
     * @param obj2 значение
     */
    protected abstract void colPut(final Object obj1, final Object obj2);

    /**
     * Follows Collection.toArray(T[]): if the array is too small, a new one of the same component
     * type is made.
     */
    public final Object[] toArrayInto(Object[] array, final int offset) {
        final int size = this.colGetSize();
        if (array.length < size) {
            final Class<?> componentType = array.getClass().getComponentType();
            array = (Object[]) Array.newInstance(componentType, size);
        }

        for (int i = 0; i < size; ++i) {
            array[i] = this.colGetEntry(i, offset);
        }

        // Marks the end with null when the array is longer than the collection, as the toArray
        // contract requires.
        if (array.length > size) {
            array[size] = null;
        }

        return array;
    }

    protected abstract int colIndexOfKey(final Object key);

    protected abstract Map colGetMap();

    /**
     * Always allocates a new Object[] of exactly the current size.
     */
    public final Object[] toArray(final int offset) {
        final int ssize = this.colGetSize();
        final Object[] result = new Object[ssize];
        for (int i = 0; i < ssize; i++) {
            result[i] = this.colGetEntry(i, offset);
        }
        return result;
    }

    protected abstract void colClear();
}
