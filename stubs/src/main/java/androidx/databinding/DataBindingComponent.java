// Stand-in for androidx.databinding.DataBindingComponent, which the Android Gradle plugin generates
// for each app (it is not in databinding-runtime). The generated DataBinderMapperImpl classes only
// name it as a parameter type, and no binding adapters are declared, so it has no members.
package androidx.databinding;

/**
 * The binding component handed to the data-binding mappers.
 */
public interface DataBindingComponent {
}
