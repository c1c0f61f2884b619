package app.version;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

/** Job 36: the version registry lists the library versions registered with it. */
public class LibraryVersionDescriberTest {

    @Test
    public void describesTheFixedLibrariesThenTheRegisteredOnes() {
        Set<LibraryVersion> fixed = new LinkedHashSet<>();
        fixed.add(new AutoLibraryVersion("wallet", "3.2"));
        LibraryRegistry registry = new LibraryRegistry();
        LibraryVersionDescriber describer = new LibraryVersionDescriber(fixed, registry);
        assertEquals("wallet/3.2", describer.describe());

        LibraryVersion scanner = (LibraryVersion) LibraryVersionComponents.libraryComponent("scanner", "1.4").f.invoke(null);
        registry.libraries.add(scanner);
        assertEquals("wallet/3.2 scanner/1.4", describer.describe());
        assertEquals(1, registry.libraries().size());
        assertEquals(new AutoLibraryVersion("scanner", "1.4"), scanner);
    }
}
