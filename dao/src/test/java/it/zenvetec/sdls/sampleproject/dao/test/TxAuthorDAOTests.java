/*
 * Abstract JUnit 4 tests of an AuthorDAO, run against whichever TxDAOFactory a subclass names,
 * with a fresh factory opened in setUp and released in tearDown. The DAO is expected to return the
 * row id on success, -1 or null for null or unknown input, and -3 when the store refuses a write.
 * Tests that provoke a refused write release the factory themselves and call setUp again, so
 * tearDown has a live factory to release.
 */
package it.zenvetec.sdls.sampleproject.dao.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public abstract class TxAuthorDAOTests {
	protected TxDAOFactory factory;
	protected AuthorDAO dao;

	/**
	 * Must name a TxDAOFactory subclass with an accessible no-argument constructor; otherwise
	 * getDAOFactory throws IllegalArgumentException.
	 */
	protected abstract String getDAOFactoryCanonicalClassName();

	@Before
	public void setUp() {
		factory = TxDAOFactory.getDAOFactory(getDAOFactoryCanonicalClassName());
		dao = factory.getAuthorDAO();
	}

	@After
	public void tearDown() {
		TxDAOFactory.releaseDAOFactory(factory);
	}

	/**
	 * Builds an unsaved author with only a name, so its id is still 0; the book and bean tests
	 * reuse it.
	 */
	public static Author author(String name) {
		Author author = new Author();
		author.setName(name);
		return author;
	}

	/**
	 * Where the factory has one transaction, Hibernate marks it for rollback once the store refuses a
	 * write, and releasing the factory then fails.
	 */
	static void releaseAfterARefusedWrite(TxDAOFactory factory) {
		// The failure from release is dropped so the caller can go straight on to open a new
		// factory.
		try {
			TxDAOFactory.releaseDAOFactory(factory);
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void insertsAndFindsAuthors() {
		int id = dao.insertAuthor(author("Italo Calvino"));
		assertTrue(id > 0);
		assertEquals("Italo Calvino", dao.findAuthorById(id).getName());
		assertEquals(id, dao.findAuthorByName("Italo Calvino").getId());
		dao.insertAuthor(author("Umberto Eco"));
		Set<String> names = new HashSet<String>();
		for (Author author : dao.findAllAuthors()) {
			names.add(author.getName());
		}
		assertTrue(names.contains("Italo Calvino") && names.contains("Umberto Eco"));
	}

	@Test
	public void removesAuthorsByIdAndByName() {
		int levi = dao.insertAuthor(author("Primo Levi"));
		int buzzati = dao.insertAuthor(author("Dino Buzzati"));
		assertEquals(levi, dao.removeAuthorById(levi));
		assertNull(dao.findAuthorById(levi));
		assertEquals(buzzati, dao.removeAuthorByName("Dino Buzzati"));
		assertNull(dao.findAuthorByName("Dino Buzzati"));
	}

	@Test
	public void aNewFactoryReadsAndUpdatesWhatAReleasedOneWrote() {
		Author morante = author("Elsa Morante");
		int id = dao.insertAuthor(morante);
		// Ends the first factory before a second one is opened, so the write must outlive the
		// factory that made it.
		TxDAOFactory.releaseDAOFactory(factory);
		// Replaces factory and dao; tearDown then releases this second factory.
		setUp();
		morante.setName("Elsa Morante Moravia");
		// The reused object still carries its generated id, so inserting it again is expected to
		// update that row and return the same id rather than add a new one.
		assertEquals(id, dao.insertAuthor(morante));
		assertEquals("Elsa Morante Moravia", dao.findAuthorById(id).getName());
		assertNull(dao.findAuthorByName("Elsa Morante"));
	}

	@Test
	public void answersMistakesWithErrorValues() {
		assertEquals(-1, dao.insertAuthor(null));
		assertNull(dao.findAuthorByName(null));
		assertEquals(-1, dao.removeAuthorByName(null));
		assertNull(dao.findAuthorByName("Nobody"));
		assertEquals(-1, dao.removeAuthorByName("Nobody"));
		assertNull(dao.findAuthorById(-1));
		assertEquals(-1, dao.removeAuthorById(-1));
	}

	@Test
	public void answersMinusThreeWhileABookStillNamesTheAuthor() {
		int id = dao.insertAuthor(author("Natalia Ginzburg"));
		PublisherDAO publishers = factory.getPublisherDAO();
		Publisher einaudi = publishers.findPublisherById(publishers.insertPublisher(TxPublisherDAOTests.publisher("Einaudi")));
		factory.getBookDAO().addBook(TxBookDAOTests.book("Lessico famigliare", "8806219", einaudi, dao.findAuthorById(id)));
		// A stored book names this author, so the store refuses the delete and both removal paths
		// report -3.
		assertEquals(-3, dao.removeAuthorById(id));
		assertEquals(-3, dao.removeAuthorByName("Natalia Ginzburg"));
		assertEquals("Natalia Ginzburg", dao.findAuthorById(id).getName());
		// After the refused deletes, release may fail, so it is tolerant, and setUp gives tearDown
		// a live factory.
		releaseAfterARefusedWrite(factory);
		setUp();
	}
}
